package com.privavio.app.model.list;

/**
 * One row of the country code list: a group letter row (listViewType 1) or a country
 * (listViewType 2) with its calling code.
 */
public class Country extends ListItem {
    private String code;
    private String name;
    private String group;

    public Country(int listViewType, String group, String name, String code) {
        this.listViewType = listViewType;
        this.group = group;
        this.name = name;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }
}

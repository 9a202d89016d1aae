/*
 * Holds one collected item as strings: its id, name, picture and add time. It is Serializable and
 * has getters only, so nothing in it can change the fields once they are filled.
 */
package com.privavio.app.model.entity;

import java.io.Serializable;

/**
 * One item the user collected.
 */
public class CollectEntity implements Serializable {
    private String item_id;
    private String item_name;
    private String item_image;
    private String add_time;

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_image() {
        return item_image;
    }

    public String getAdd_time() {
        return add_time;
    }
}

/*
 * Base class with one public int listViewType, 0 until set, never range-checked.
 */
package com.privavio.app.model.list;

import java.io.Serializable;

public class ListItem implements Serializable {

    public int listViewType;

    public int getListViewType() {
        return listViewType;
    }

    public void setListViewType(int listViewType) {
        this.listViewType = listViewType;
    }
}

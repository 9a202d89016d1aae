/*
 * Response model extending OKHttpResponseModel with a ListProEntity payload plus a totalItem
 * string.
 */
package com.privavio.app.model;

import com.privavio.app.model.list.ListProEntity;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class ProModel extends OKHttpResponseModel {

    private ListProEntity data;
    /**
     * Kept as a String, so a caller that needs a number must parse it and handle null or
     * non-numeric text.
     */
    private String totalItem;

    public ListProEntity getData() {
        return data;
    }

    public void setData(ListProEntity data) {
        this.data = data;
    }

    public String getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(String totalItem) {
        this.totalItem = totalItem;
    }
}

/*
 * Response model that extends OKHttpResponseModel and adds one ListCollectEntity as its data
 * payload, which stays null until setData stores it.
 */
package com.privavio.app.model;

import com.privavio.app.model.list.ListCollectEntity;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class CollectModel extends OKHttpResponseModel {

    private ListCollectEntity data;

    public ListCollectEntity getData() {
        return data;
    }

    public void setData(ListCollectEntity data) {
        this.data = data;
    }

}

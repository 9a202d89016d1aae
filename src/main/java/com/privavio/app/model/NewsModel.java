/*
 * Response model extending OKHttpResponseModel whose data is a ListNewsEntity, stored and returned
 * as given by its accessors.
 */
package com.privavio.app.model;

import com.privavio.app.model.list.ListNewsEntity;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class NewsModel extends OKHttpResponseModel {

    private ListNewsEntity data;

    public ListNewsEntity getData() {
        return data;
    }

    public void setData(ListNewsEntity data) {
        this.data = data;
    }


}

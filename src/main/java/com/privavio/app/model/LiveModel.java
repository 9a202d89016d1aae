/*
 * Response model extending OKHttpResponseModel that carries a ListLive as its data payload, null
 * until setData runs.
 */
package com.privavio.app.model;

import com.privavio.app.model.list.ListLive;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class LiveModel extends OKHttpResponseModel {

    private ListLive data;

    public ListLive getData() {
        return data;
    }

    public void setData(ListLive data) {
        this.data = data;
    }
}

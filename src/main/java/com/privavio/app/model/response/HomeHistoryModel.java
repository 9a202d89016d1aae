/*
 * Response model whose data is a plain list of HomeFollow entries, with no total count or wrapper
 * object.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.HomeFollow;
import com.privavio.app.okhttp.OKHttpResponseModel;

import java.util.List;

public class HomeHistoryModel extends OKHttpResponseModel {
    private List<HomeFollow> data;

    public List<HomeFollow> getData() {
        return data;
    }

    public void setData(List<HomeFollow> data) {
        this.data = data;
    }
}

/*
 * Response model whose data is one HomeHotList object, kept beside the inherited
 * OKHttpResponseModel fields.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.HomeHotList;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class HomeHotListMode extends OKHttpResponseModel {

    private HomeHotList data;

    public HomeHotList getData() {
        return data;
    }

    public void setData(HomeHotList data) {
        this.data = data;
    }
}

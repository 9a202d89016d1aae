/*
 * Response model whose data is one HomeDiscoverList object, held alongside the fields inherited
 * from OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.HomeDiscoverList;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class HomeDiscListMode extends OKHttpResponseModel {


    private HomeDiscoverList data;

    public HomeDiscoverList getData() {
        return data;
    }

    public void setData(HomeDiscoverList data) {
        this.data = data;
    }
}

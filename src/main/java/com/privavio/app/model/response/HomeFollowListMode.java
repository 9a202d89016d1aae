/*
 * Response model whose data is one HomeFollowList object, held alongside the fields inherited from
 * OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.HomeFollowList;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class HomeFollowListMode extends OKHttpResponseModel{

    private HomeFollowList data;

    public HomeFollowList getData() {
        return data;
    }

    public void setData(HomeFollowList data) {
        this.data = data;
    }
}

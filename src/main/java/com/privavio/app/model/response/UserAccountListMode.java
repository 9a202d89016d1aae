/*
 * Gson target for the account detail response: data holds the parsed UserAccountProductList,
 * beside the fields inherited from OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.UserAccountProductList;
import com.privavio.app.okhttp.OKHttpResponseModel;

/**
 * @desc 账户明细
 */
public class UserAccountListMode extends OKHttpResponseModel {
    private UserAccountProductList data;

    public UserAccountProductList getData() {
        return data;
    }

    public void setData(UserAccountProductList data) {
        this.data = data;
    }
}

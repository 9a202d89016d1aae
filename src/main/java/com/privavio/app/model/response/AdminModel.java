/*
 * Response model carrying one AdminContent as data, on top of the OKHttpResponseModel base.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class AdminModel extends OKHttpResponseModel {
    private AdminContent data;

    public AdminContent getData() {
        return data;
    }

    public void setData(AdminContent data) {
        this.data = data;
    }
}

/*
 * Response model whose data is a BlackListContent, added beside the shared base fields.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class BlackListModel extends OKHttpResponseModel{

    private BlackListContent data;

    public BlackListContent getData() {
        return data;
    }

    public void setData(BlackListContent data) {
        this.data = data;
    }
}

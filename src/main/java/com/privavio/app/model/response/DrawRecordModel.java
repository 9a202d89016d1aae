/*
 * Response model whose data is a DrawListContent, exposed through one getter and setter pair.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class DrawRecordModel extends OKHttpResponseModel {
    private DrawListContent data;

    public DrawListContent getData() {
        return data;
    }

    public void setData(DrawListContent data) {
        this.data = data;
    }
}

/*
 * Response model whose data is a DrawRedResult, exposed through one getter and setter pair.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class DrawRedModel extends OKHttpResponseModel {
    private DrawRedResult data;

    public DrawRedResult getData() {
        return data;
    }

    public void setData(DrawRedResult data) {
        this.data = data;
    }
}

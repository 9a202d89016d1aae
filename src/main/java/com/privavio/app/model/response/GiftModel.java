/*
 * Response model whose data is a LevelContent, reached through a plain getter and setter.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class GiftModel extends OKHttpResponseModel{
    private LevelContent data;

    public LevelContent getData() {
        return data;
    }

    public void setData(LevelContent data) {
        this.data = data;
    }
}

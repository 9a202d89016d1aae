/*
 * Response model whose data is a RoomPayResult, exposed through one getter and setter pair.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class RoomPayModel extends OKHttpResponseModel {
    private RoomPayResult data;

    public RoomPayResult getData() {
        return data;
    }

    public void setData(RoomPayResult data) {
        this.data = data;
    }
}

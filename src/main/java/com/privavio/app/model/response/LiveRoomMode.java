/*
 * Response model whose data is a LiveRoomInfo, kept beside the fields inherited from
 * OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.LiveRoomInfo;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class LiveRoomMode extends OKHttpResponseModel {

    private LiveRoomInfo data;

    public LiveRoomInfo getData() {
        return data;
    }

    public void setData(LiveRoomInfo data) {
        this.data = data;
    }
}

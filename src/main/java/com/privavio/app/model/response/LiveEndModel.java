/*
 * Response model whose data is a LiveEndInfo, kept beside the fields inherited from
 * OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.LiveEndInfo;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class LiveEndModel extends OKHttpResponseModel {

    private LiveEndInfo data;

    public LiveEndInfo getData() {
        return data;
    }

    public void setData(LiveEndInfo data) {
        this.data = data;
    }
}

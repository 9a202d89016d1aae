/*
 * Response model whose data is a LiveHistoryBody, exposed through one getter and setter pair.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class LiveHistoryModel extends OKHttpResponseModel {

    private LiveHistoryBody data;

    public LiveHistoryBody getData() {
        return data;
    }

    public void setData(LiveHistoryBody data) {
        this.data = data;
    }
}

/*
 * Response model extending OKHttpResponseModel that carries a single LiveEntity as its data, in
 * contrast to the list payload of LiveModel.
 */
package com.privavio.app.model;

import com.privavio.app.model.entity.LiveEntity;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class LiveModel2 extends OKHttpResponseModel {

    private LiveEntity data;

    public LiveEntity getData() {
        return data;
    }

    public void setData(LiveEntity data) {
        this.data = data;
    }
}

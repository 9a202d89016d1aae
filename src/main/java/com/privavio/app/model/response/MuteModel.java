/*
 * Response model whose data is a MuteModelContent, exposed through one getter and setter pair.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class MuteModel extends OKHttpResponseModel {
    private MuteModelContent data;

    public MuteModelContent getData() {
        return data;
    }

    public void setData(MuteModelContent data) {
        this.data = data;
    }
}

/*
 * Response model whose data is a LoginModeContent, kept beside the fields inherited from
 * OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.LoginModeContent;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class LoginMode extends OKHttpResponseModel{

    private LoginModeContent data;

    public LoginModeContent getData() {
        return data;
    }

    public void setData(LoginModeContent data) {
        this.data = data;
    }
}

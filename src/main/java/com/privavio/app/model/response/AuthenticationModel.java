/*
 * Response model that adds an AuthenticationContent data field to OKHttpResponseModel, with a
 * plain getter and setter for it.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.response.body.AuthenticationContent;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class AuthenticationModel extends OKHttpResponseModel {

    private AuthenticationContent data;

    public AuthenticationContent getData() {
        return data;
    }

    public void setData(AuthenticationContent data) {
        this.data = data;
    }
}

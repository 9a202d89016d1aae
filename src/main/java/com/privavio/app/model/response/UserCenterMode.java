/*
 * Response model whose data field holds a UserCenter, filled when a response body is parsed into
 * this class.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.UserCenter;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class UserCenterMode extends OKHttpResponseModel {
    private UserCenter data;

    public UserCenter getData() {
        return data;
    }

    public void setData(UserCenter data) {
        this.data = data;
    }
}

/*
 * Response model wrapping a UserFansList in data, alongside the error code and other fields
 * inherited from OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.UserFansList;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class UserFansModel extends OKHttpResponseModel {

    private UserFansList data;

    public UserFansList getData() {
        return data;
    }

    public void setData(UserFansList data) {
        this.data = data;
    }
}

/*
 * Response model whose data field carries a UserGradeInfo object parsed from the same JSON as the
 * inherited base fields.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.UserGradeInfo;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class UserGradeModel extends OKHttpResponseModel {
    private UserGradeInfo data;

    public UserGradeInfo getData() {
        return data;
    }

    public void setData(UserGradeInfo data) {
        this.data = data;
    }
}

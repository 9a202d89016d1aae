/*
 * Response model holding a UserHomeContent in data; JSON keys are matched to field names when the
 * body is parsed.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.UserHomeContent;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class UserHomeModel extends OKHttpResponseModel {
    private UserHomeContent data;

    public UserHomeContent getData() {
        return data;
    }

    public void setData(UserHomeContent data) {
        this.data = data;
    }
}

/*
 * Response model whose data field holds a UserIncomeInfo, so the income object nests under the
 * response's data key.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class UserIncomeModel extends OKHttpResponseModel {
    private UserIncomeInfo data;

    public UserIncomeInfo getData() {
        return data;
    }

    public void setData(UserIncomeInfo data) {
        this.data = data;
    }
}

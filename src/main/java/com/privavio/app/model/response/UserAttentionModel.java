/*
 * Gson target for the user attention response, keeping the parsed UserAttentionList in data next
 * to the inherited base response fields.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.UserAttentionList;
import com.privavio.app.okhttp.OKHttpResponseModel;

/**
 * @desc 用户关注数据
 */
public class UserAttentionModel extends OKHttpResponseModel {
    private UserAttentionList data;

    public UserAttentionList getData() {
        return data;
    }

    public void setData(UserAttentionList data) {
        this.data = data;
    }
}

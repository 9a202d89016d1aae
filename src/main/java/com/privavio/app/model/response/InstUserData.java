/*
 * Pairs an InstUserMeta meta block with an InstUser data object; unlike the response models here,
 * it does not extend OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.response.body.InstUser;
import com.privavio.app.model.response.body.InstUserMeta;

public class InstUserData {

    private InstUserMeta meta;

    private InstUser data;

    public InstUserMeta getMeta() {
        return meta;
    }

    public void setMeta(InstUserMeta meta) {
        this.meta = meta;
    }

    public InstUser getData() {
        return data;
    }

    public void setData(InstUser data) {
        this.data = data;
    }
}

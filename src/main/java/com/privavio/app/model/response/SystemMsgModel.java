/*
 * Response model whose data is a plain list of SystemDefaultMsg entries, added to the common
 * OKHttpResponseModel fields.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

import java.util.List;

public class SystemMsgModel extends OKHttpResponseModel{
    private List<SystemDefaultMsg> data;

    public List<SystemDefaultMsg> getData() {
        return data;
    }

    public void setData(List<SystemDefaultMsg> data) {
        this.data = data;
    }
}

/*
 * Response model whose data is a list of MsgSender entries, added to the common
 * OKHttpResponseModel base fields.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.MsgSender;
import com.privavio.app.okhttp.OKHttpResponseModel;

import java.util.List;

public class C2CSenderModel extends OKHttpResponseModel{
    private List<MsgSender> data;

    public List<MsgSender> getData() {
        return data;
    }

    public void setData(List<MsgSender> data) {
        this.data = data;
    }

}

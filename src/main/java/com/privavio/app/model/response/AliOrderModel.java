/*
 * Response model whose data field holds an AliPayInfo, on top of the shared OKHttpResponseModel
 * base.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.AliPayInfo;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class AliOrderModel extends OKHttpResponseModel {
    private AliPayInfo data;

    public AliPayInfo getData() {
        return data;
    }

    public void setData(AliPayInfo data) {
        this.data = data;
    }
}

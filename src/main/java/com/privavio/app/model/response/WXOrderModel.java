/*
 * Response model carrying a WXPayInfo in data, parsed from the same response body as the inherited
 * base fields.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.WXPayInfo;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class WXOrderModel extends OKHttpResponseModel {
    private WXPayInfo data;

    public WXPayInfo getData() {
        return data;
    }

    public void setData(WXPayInfo data) {
        this.data = data;
    }
}

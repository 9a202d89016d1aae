/*
 * Deprecated response model whose data is a HomeContent; the annotation makes compilers warn
 * wherever it is still used.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.HomeContent;
import com.privavio.app.okhttp.OKHttpResponseModel;

@Deprecated
public class HomeLiveListMode extends OKHttpResponseModel {

    private HomeContent data;

    public HomeContent getData() {
        return data;
    }

    public void setData(HomeContent data) {
        this.data = data;
    }
}

/*
 * Response model extending OKHttpResponseModel whose data is a ListNewsEntity2, the alternative
 * list type to the one NewsModel carries.
 */
package com.privavio.app.model;

import com.privavio.app.model.list.ListNewsEntity2;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class NewsModel2 extends OKHttpResponseModel {

    private ListNewsEntity2 data;

    public ListNewsEntity2 getData() {
        return data;
    }

    public void setData(ListNewsEntity2 data) {
        this.data = data;
    }


}

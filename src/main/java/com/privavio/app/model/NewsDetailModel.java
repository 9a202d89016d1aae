/*
 * Response model extending OKHttpResponseModel whose data is one NewsDetailEntity, null until
 * setData stores it.
 */
package com.privavio.app.model;

import com.privavio.app.model.entity.NewsDetailEntity;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class NewsDetailModel extends OKHttpResponseModel{

    private NewsDetailEntity data;

    public NewsDetailEntity getData() {
        return data;
    }

    public void setData(NewsDetailEntity data) {
        this.data = data;
    }
}

/*
 * Response model extending OKHttpResponseModel whose data payload is a single ImageBean2, null
 * until setData stores one.
 */
package com.privavio.app.model;

import com.privavio.app.model.entity.ImageBean2;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class ImageModel extends OKHttpResponseModel {

    private ImageBean2 data;

    public ImageBean2 getData() {
        return data;
    }

    public void setData(ImageBean2 data) {
        this.data = data;
    }

}

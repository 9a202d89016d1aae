/*
 * Response model extending OKHttpResponseModel that carries one StoreEntity as its data, null
 * until setData stores it.
 */
package com.privavio.app.model;

import com.privavio.app.model.entity.StoreEntity;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class StoreModel extends OKHttpResponseModel {

    private StoreEntity data;

    public StoreEntity getData() {
        return data;
    }

    public void setData(StoreEntity data) {
        this.data = data;
    }

}

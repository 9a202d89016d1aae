/*
 * Response model whose data is a plain list of MarkEntity entries, added to the common
 * OKHttpResponseModel fields.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.MarkEntity;
import com.privavio.app.okhttp.OKHttpResponseModel;

import java.util.List;

public class MarkModel extends OKHttpResponseModel {
    private List<MarkEntity> data;

    public List<MarkEntity> getData() {
        return data;
    }

    public void setData(List<MarkEntity> data) {
        this.data = data;
    }
}

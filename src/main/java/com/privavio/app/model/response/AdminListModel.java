/*
 * Response model whose data is a list of AdminListContent; it keeps whatever common response
 * fields OKHttpResponseModel defines.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.AdminListContent;
import com.privavio.app.okhttp.OKHttpResponseModel;

import java.util.List;

public class AdminListModel extends OKHttpResponseModel {
    private List<AdminListContent> data;

    public List<AdminListContent> getData() {
        return data;
    }

    public void setData(List<AdminListContent> data) {
        this.data = data;
    }
}

/*
 * Response model extending OKHttpResponseModel whose data field holds a ListCommentsEntity;
 * getData returns whatever setData last stored, or null before that.
 */
package com.privavio.app.model;

import com.privavio.app.model.list.ListCommentsEntity;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class CommentModel extends OKHttpResponseModel {

    private ListCommentsEntity data;

    public ListCommentsEntity getData() {
        return data;
    }

    public void setData(ListCommentsEntity data) {
        this.data = data;
    }


}

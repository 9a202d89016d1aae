/*
 * Response model whose data is a FriendPickerContent, holding its count and its WatchFriend list.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class FriendPickerModel extends OKHttpResponseModel {
   private FriendPickerContent data;

    public FriendPickerContent getData() {
        return data;
    }

    public void setData(FriendPickerContent data) {
        this.data = data;
    }
}

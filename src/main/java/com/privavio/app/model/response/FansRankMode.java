/*
 * Response model that carries one RoomFansRankContent as data, beside the fields inherited from
 * OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.RoomFansRankContent;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class FansRankMode extends OKHttpResponseModel {
    private RoomFansRankContent data;

    public RoomFansRankContent getData() {
        return data;
    }

    public void setData(RoomFansRankContent data) {
        this.data = data;
    }
}

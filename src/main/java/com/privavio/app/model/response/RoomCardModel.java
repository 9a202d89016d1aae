/*
 * Response model whose data is a RoomCard, added to the shared OKHttpResponseModel base fields.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.card.RoomCard;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class RoomCardModel extends OKHttpResponseModel {
    private RoomCard data;

    public RoomCard getData() {
        return data;
    }

    public void setData(RoomCard data) {
        this.data = data;
    }
}

/*
 * Gift catalogue answer: the common errorCode from OKHttpResponseModel, plus the list of gifts in
 * data.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.gift.Gift;
import com.privavio.app.okhttp.OKHttpResponseModel;
import java.util.List;

/**
 * The gift catalogue.
 */
public class GiftListModel extends OKHttpResponseModel {
    private List<Gift> data;

    public List<Gift> getData() {
        return data;
    }
}

/*
 * Response model whose data is a list of ExchangeContent entries; the list stays null until it is
 * set or filled from a response.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.ExchangeContent;
import com.privavio.app.okhttp.OKHttpResponseModel;

import java.util.List;

public class ExchangeListMode extends OKHttpResponseModel {

    private List<ExchangeContent> data;

    public List<ExchangeContent> getData() {
        return data;
    }

    public void setData(List<ExchangeContent> data) {
        this.data = data;
    }
}

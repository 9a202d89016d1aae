/*
 * Response model whose data is a SearchList object, kept beside the fields inherited from
 * OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.SearchList;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class SearchModel extends OKHttpResponseModel {

    private SearchList data;

    public SearchList getData() {
        return data;
    }

    public void setData(SearchList data) {
        this.data = data;
    }
}

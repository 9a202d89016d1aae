/*
 * Holds the company list of a search answer, with the common status fields inherited from
 * OKHttpResponseModel.
 */
package com.privavio.app.model;

import com.privavio.app.model.entity.CompanyEntity;
import com.privavio.app.okhttp.OKHttpResponseModel;
import java.util.List;

/**
 * Company search answer: the matching companies.
 */
public class CompanyModel extends OKHttpResponseModel {
    private List<CompanyEntity> data;

    public List<CompanyEntity> getData() {
        return data;
    }
}

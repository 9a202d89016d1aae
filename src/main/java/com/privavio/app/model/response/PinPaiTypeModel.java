/*
 * Brand category answer: besides OKHttpResponseModel's errorCode, it holds the categories under
 * retval, not under data as the gift and banner answers do.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.entity.PinPaiTypeEntity;
import com.privavio.app.okhttp.OKHttpResponseModel;
import java.util.List;

/**
 * The brand categories.
 */
public class PinPaiTypeModel extends OKHttpResponseModel {
    private List<PinPaiTypeEntity> retval;

    public List<PinPaiTypeEntity> getRetval() {
        return retval;
    }
}

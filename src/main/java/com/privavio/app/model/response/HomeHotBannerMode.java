/*
 * Hot list banner answer: OKHttpResponseModel's errorCode and raw response text, plus the list of
 * banners in data.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.Banner;
import com.privavio.app.okhttp.OKHttpResponseModel;
import java.util.List;

/**
 * The banners of the hot list.
 */
public class HomeHotBannerMode extends OKHttpResponseModel {
    private List<Banner> data;

    public List<Banner> getData() {
        return data;
    }
}

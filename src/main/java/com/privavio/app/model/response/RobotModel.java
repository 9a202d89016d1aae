/*
 * Response model whose data is a RobotContent, kept beside the fields inherited from
 * OKHttpResponseModel.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.RobotContent;
import com.privavio.app.okhttp.OKHttpResponseModel;

public class RobotModel extends OKHttpResponseModel {
    private RobotContent data;

    public RobotContent getData() {
        return data;
    }

    public void setData(RobotContent data) {
        this.data = data;
    }
}

package com.privavio.app.okhttp;

/**
 * 接口返回的公共部分。errorCode 为 "0" 表示成功，其它值是服务器的错误码（OKHttp.RESPONSE_ERR 给出提示语）。
 * 子类各自声明 data 等字段。
 */
public class OKHttpResponseModel {
    private String errorCode;
    /**
     * 原始返回的 JSON，由 OKHttpUIHandler 写入；transient，不参与解析。
     */
    private transient String responseStr;

    public String getErrorCode() {
        return errorCode;
    }

    public String getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }
}

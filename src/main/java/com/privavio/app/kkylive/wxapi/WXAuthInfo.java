package com.privavio.app.kkylive.wxapi;

/**
 * WeChat OAuth access_token answer; errcode is set only when it failed.
 */
public class WXAuthInfo {
    private String errcode;
    private String access_token;
    private String refresh_token;
    private String openid;

    public String getErrcode() {
        return errcode;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}

package com.privavio.app.kkylive.wxapi;

/**
 * WeChat OAuth userinfo answer; errcode is set only when it failed.
 */
public class WXUserInfo {
    private String errcode;
    private String openid;
    private String unionid;
    private String nickname;

    public String getErrcode() {
        return errcode;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }
}

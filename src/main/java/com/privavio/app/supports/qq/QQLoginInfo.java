package com.privavio.app.supports.qq;

/**
 * QQ 授权结果（Gson 解析）
 */
public class QQLoginInfo {
    private String access_token;
    private String expires_in;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }
}

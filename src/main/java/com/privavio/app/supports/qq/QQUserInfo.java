package com.privavio.app.supports.qq;

/**
 * QQ 用户资料（Gson 解析）
 */
public class QQUserInfo {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}

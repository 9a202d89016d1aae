/*
 * Names the host whose live began, by uid and nickname; both fields are read-only.
 */
package com.privavio.app.model.msg;

/**
 * The host whose live started.
 */
public class LiveNoticeInfo {
    private String uid;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}

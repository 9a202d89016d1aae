package com.privavio.app.model.msg;

/**
 * A system notice in a live room, with an optional link.
 */
public class SystemMsg {
    private String msg;
    private String url;

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Holds four text fields about the host at the head of a history list; they have getters and no
 * setters.
 */
package com.privavio.app.model;

/**
 * The host whose live history list is shown.
 */
public class HistoryHost {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * Income is kept as text, so it must be parsed before any arithmetic.
     */
    private String total_income;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTotal_income() {
        return total_income;
    }
}

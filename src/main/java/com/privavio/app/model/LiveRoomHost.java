/*
 * Holds a live-list host as five text fields with getters only. Serializable lets the object be
 * put into an Intent extra or a Bundle.
 */
package com.privavio.app.model;

import java.io.Serializable;

/**
 * The host of a live room in the live lists.
 */
public class LiveRoomHost implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String intro;
    /**
     * Kept as text and null until filled.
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

    public String getIntro() {
        return intro;
    }

    public String getTotal_income() {
        return total_income;
    }
}

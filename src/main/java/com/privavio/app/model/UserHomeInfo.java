/*
 * Holds thirteen text fields of a user's home profile, with getters only. Serializable lets it be
 * passed as an Intent extra or in a Bundle.
 */
package com.privavio.app.model;

import java.io.Serializable;

/**
 * The profile shown on a user's home page.
 */
public class UserHomeInfo implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    /**
     * lvl, spend, fansnum, follownum and total_income are numbers kept as text, so parse them
     * before comparing or adding.
     */
    private String lvl;
    private String intro;
    private String address;
    /**
     * Kept as plain text; this class fixes no date format.
     */
    private String birthday;
    private String job;
    private String spend;
    private String fansnum;
    private String follownum;
    /**
     * Like every field here it has no setter, so it stays as loaded and is null if it was never
     * filled.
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

    public String getSex() {
        return sex;
    }

    public String getLvl() {
        return lvl;
    }

    public String getIntro() {
        return intro;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getJob() {
        return job;
    }

    public String getSpend() {
        return spend;
    }

    public String getFansnum() {
        return fansnum;
    }

    public String getFollownum() {
        return follownum;
    }

    public String getTotal_income() {
        return total_income;
    }
}

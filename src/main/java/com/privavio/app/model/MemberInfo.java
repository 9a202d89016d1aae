/*
 * Carries one user's profile as thirteen text fields. Only uid, nickname and avatar have setters;
 * the rest are read through getters alone. Serializable lets the whole object go into an Intent
 * extra or a Bundle.
 */
package com.privavio.app.model;

import java.io.Serializable;

/**
 * A user: the signed-in user of a login answer, or a viewer in the room's online list. Numbers
 * come as text.
 */
public class MemberInfo implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String intro;
    private String roomid;
    private String mobilenum;
    private String sex;
    private String address;
    private String approved;
    /**
     * money, lvl and age are text, so callers parse them before doing arithmetic, and each is null
     * if it was never filled.
     */
    private String money;
    private String lvl;
    private String merrage;
    private String age;

    public String getUid() {
        return uid;
    }

    /**
     * uid, nickname and avatar can be changed after loading; the other fields cannot be changed
     * through this class.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getApproved() {
        return approved;
    }

    public String getMoney() {
        return money;
    }

    public String getLvl() {
        return lvl;
    }

    public String getMerrage() {
        return merrage;
    }

    public String getAge() {
        return age;
    }
}

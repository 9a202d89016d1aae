/*
 * Holds a message's user as four text fields and an int level. Every field except sex has a
 * setter, so an instance can be filled in code.
 */
package com.privavio.app.model;

import java.io.Serializable;

/**
 * The sender or target user carried in live-room and chat messages.
 */
public class MsgSender implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    /**
     * Unlike the text lvl of MemberInfo, this level is an int and reads 0 until it is set.
     */
    private int lvl;

    public String getUid() {
        return uid;
    }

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

    public String getSex() {
        return sex;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }
}

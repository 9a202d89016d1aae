package com.privavio.app.model.list;

/**
 * One user on the blacklist.
 */
public class BlackUser {
    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    private String lvl;
    private String intro;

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
}

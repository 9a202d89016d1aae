package com.privavio.app.model.list;

import java.io.Serializable;

/**
 * One user that a user follows.
 */
public class UserAttentionContent implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    private String lvl;
    private String intro;
    /**
     * 0 none, 1 I follow him, 2 we follow each other.
     */
    private int relationship;
    /**
     * The row it was shown in.
     */
    private int position;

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

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

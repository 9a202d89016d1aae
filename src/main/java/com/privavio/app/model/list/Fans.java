/*
 * The user shown in a fans rank row: avatar, nickname, sex and level as strings. RoomRankFansInfo
 * holds one of these as its user, next to the ticket total.
 */
package com.privavio.app.model.list;

import java.io.Serializable;

/**
 * The user of a fans rank row.
 */
public class Fans implements Serializable {
    private String avatar;
    private String nickname;
    private String sex;
    private String lvl;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getLvl() {
        return lvl;
    }
}

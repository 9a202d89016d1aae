package com.privavio.app.model.card;

import java.io.Serializable;

/**
 * One of the top fans on a user card.
 */
public class RoomCardRank implements Serializable {
    private String uid;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }
}

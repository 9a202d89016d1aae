package com.privavio.app.model;

import java.io.Serializable;

/**
 * One of the top fans on a user's home page.
 */
public class UserHomeRank implements Serializable {
    private String uid;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }
}

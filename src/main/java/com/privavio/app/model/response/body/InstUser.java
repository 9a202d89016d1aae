package com.privavio.app.model.response.body;

/**
 * The Instagram user that signed in.
 */
public class InstUser {
    private String id;
    private String username;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}

/*
 * Holds one post comment as strings: its id, text, time and title, the writer's name and avatar,
 * and a score. It is Serializable and has getters only, so it can be passed along but not changed
 * through its own methods.
 */
package com.privavio.app.model.entity;

import java.io.Serializable;

/**
 * One comment on a post.
 */
public class CommentEntity implements Serializable {
    private String cid;
    private String comment;
    private String dateline;
    private String title;
    private String avatar;
    private String score;
    private String user_name;

    public String getCid() {
        return cid;
    }

    public String getComment() {
        return comment;
    }

    public String getDateline() {
        return dateline;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getScore() {
        return score;
    }

    public String getUser_name() {
        return user_name;
    }
}

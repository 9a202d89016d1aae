/*
 * Holds a full post as strings: the ids of the post and its group, the group name, title, profile,
 * body text, creation time and view count. It also holds a list of pictures, a list of data URLs
 * and one video URL, and has getters only.
 */
package com.privavio.app.model.entity;

import java.util.List;

/**
 * A post in full: text, pictures and video.
 */
public class NewsDetailEntity {
    private String pid;
    private String gid;
    private String gname;
    private String title;
    private String profile;
    private String content;
    private String create_time;
    private String views;
    /**
     * Both lists stay null unless something fills them, and the getters hand back these same list
     * objects, so a change made through a getter changes this entity.
     */
    private List<String> images;
    private List<String> data_url;
    private String video_url;

    public String getPid() {
        return pid;
    }

    public String getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public String getTitle() {
        return title;
    }

    public String getProfile() {
        return profile;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getViews() {
        return views;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getData_url() {
        return data_url;
    }

    public String getVideo_url() {
        return video_url;
    }
}

package com.privavio.app.model.list;

/**
 * One live of a user's history list; live is set for the one still on air, which is
 * opened as a room rather than played back. date is in milliseconds.
 */
public class LiveHistory {
    private String title;
    private String date;
    private String viewed;
    private String type;
    private String url;
    private boolean live;

    public LiveHistory(boolean live) {
        this.live = live;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLive() {
        return live;
    }
}

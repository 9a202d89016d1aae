/*
 * Holds one feed post as text fields, plus an image list and an optional embedded LiveEntity, each
 * with a getter and a setter. Counts such as comments, favors and views, and codes such as
 * sourcetype and view_mode, are strings. Code that branches on them must therefore compare text,
 * for example "2".equals(getSourcetype()) for a video, or parse the value first.
 */
package com.privavio.app.model;

import com.privavio.app.model.entity.LiveEntity;
import java.util.List;

/**
 * One post of the news, business and brand feeds. sourcetype picks the detail screen (0 news,
 * 1 business, 2 video, 3 web page); view_mode says who may read it (0 open, 1 after sharing,
 * 2 paid, 3 password).
 */
public class NewsEntity {
    private String title;
    private String account;
    private String avatar;
    private String create_time;
    /**
     * Counts kept as text and null until set. Integer.parseInt throws on null or empty text, so
     * check before parsing.
     */
    private String comments;
    private String favors;
    private String gid;
    private String gname;
    /**
     * null until set, and the setter stores the caller's list itself instead of a copy.
     */
    private List<String> images;
    private String isfavor;
    /**
     * null unless the post carries a LiveEntity, so check it before reading through it.
     */
    private LiveEntity live;
    private String nickname;
    private String pid;
    private String profile;
    private String relationship;
    /**
     * sourcetype and view_mode are compared as text, so "0" and "00" count as different values.
     */
    private String sourcetype;
    private String url;
    private String user_id;
    private String user_name;
    private String view_mode;
    /**
     * Kept as text like comments and favors, so parse it before doing arithmetic.
     */
    private String views;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getFavors() {
        return favors;
    }

    public void setFavors(String favors) {
        this.favors = favors;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Later changes to the passed list show through getImages, because the same list object is
     * kept.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getIsfavor() {
        return isfavor;
    }

    public void setIsfavor(String isfavor) {
        this.isfavor = isfavor;
    }

    public LiveEntity getLive() {
        return live;
    }

    /**
     * Stores the given LiveEntity reference, and null clears it.
     */
    public void setLive(LiveEntity live) {
        this.live = live;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getView_mode() {
        return view_mode;
    }

    public void setView_mode(String view_mode) {
        this.view_mode = view_mode;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }
}

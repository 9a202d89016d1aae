/*
 * Serializable snapshot of a live broadcast's display fields, built by copying from either a
 * HomeFollow or a LiveEntity, or created empty and filled through setters. Both copying
 * constructors read through the source's host object and catch a NullPointerException, so a null
 * source or host gives a partly filled object instead of an exception. Only the LiveEntity path
 * fills referInfo, hostBean and cover; objects built from a HomeFollow keep those three null
 * unless a setter sets them.
 */
package com.privavio.app.model;

import com.privavio.app.model.entity.LiveEntity;
import com.privavio.app.model.list.HomeFollow;

import java.io.Serializable;

public class LiveHistoryContent implements Serializable {
    private String hostId;
    private String liveNo;
    private String nick;
    private String avatar;
    private String liveTitle;
    private String watchCount;
    private String tickets;
    private String videoUrl;

    /**
     * Set only by the LiveEntity constructor or the setters; these hold the nested objects
     * returned by the source entity's getters.
     */
    private LiveEntity.ReferInfoBean referInfo;
    private LiveEntity.HostBean hostBean;
    private String cover;

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public LiveHistoryContent() {
    }

    /**
     * Fields are copied in statement order, and a caught NullPointerException stops the copy where
     * it happens: fields assigned before it keep their values and the rest stay null. For example,
     * a null host fails on the first line, so every field stays null.
     */
    public LiveHistoryContent(HomeFollow follow) {
        try {
            hostId = follow.getHost().getUid();
            // liveNo is taken from the host uid, so on this path liveNo and hostId always hold the
            // same value when the copy succeeds.
            liveNo = hostId;
            nick = follow.getHost().getNickname();
            avatar = follow.getHost().getAvatar();
            liveTitle = follow.getTitle();
            watchCount = follow.getViewed();
            tickets = follow.getHost().getTotal_income();
            videoUrl = follow.getUrl();
        } catch (NullPointerException e) {
            // The exception is only logged, so the caller receives the object as filled up to the
            // failing line.
            e.printStackTrace();
        }
    }

    /**
     * Same ordering rule as the HomeFollow constructor: a null entity or null host throws on the
     * first line and leaves every field null, while a present host lets the copy run through.
     */
    public LiveHistoryContent(LiveEntity follow) {
        try {
            hostId = follow.getHost().getUid();
            // Unlike the HomeFollow path, liveNo comes from the entity's own liveid, so it can
            // differ from hostId.
            liveNo = follow.getLiveid();
            nick = follow.getHost().getNickname();
            avatar = follow.getHost().getAvatar();
            liveTitle = follow.getTitle();
            watchCount = follow.getViewed();
            tickets = follow.getHost().getTotal_income();
            videoUrl = follow.getUrl();
            // These three are assigned last and only here; hostBean is the same host object whose
            // fields were read above.
            referInfo = follow.getRefer_info();
            hostBean = follow.getHost();
            cover = follow.getCover();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getLiveNo() {
        return liveNo;
    }

    public void setLiveNo(String liveNo) {
        this.liveNo = liveNo;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public String getTickets() {
        return tickets;
    }

    public void setTickets(String tickets) {
        this.tickets = tickets;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public LiveEntity.ReferInfoBean getReferInfo() {
        return referInfo;
    }

    public void setReferInfo(LiveEntity.ReferInfoBean referInfo) {
        this.referInfo = referInfo;
    }

    public LiveEntity.HostBean getHostBean() {
        return hostBean;
    }

    public void setHostBean(LiveEntity.HostBean hostBean) {
        this.hostBean = hostBean;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}

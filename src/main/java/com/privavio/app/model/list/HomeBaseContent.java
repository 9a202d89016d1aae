/*
 * Plain data holder for a list entry with two room ids, title, cover, three count strings, two
 * time strings, a LiveRoomHost and an LBSInfo. Every field starts null and each getter returns
 * exactly what its setter stored, with no parsing, copying or checks. It is marked deprecated and
 * has the same fields as HomeHot apart from type.
 */
package com.privavio.app.model.list;

import com.privavio.app.model.LBSInfo;
import com.privavio.app.model.LiveRoomHost;

@Deprecated
public class HomeBaseContent extends ListItem {

    /**
     * Not read anywhere in this class; HomeHot.EMPTY_VIEW holds the same value.
     */
    public static final int EMPTY_VIEW = -8888;

    private String chatRoomId;
    private String avRoomId;
    private String title;
    private String cover;
    /**
     * Counts are strings, so any arithmetic needs parsing first and must handle null or
     * non-numeric text.
     */
    private String admireCount;
    private String watchCount;
    private String onlineCount;
    private String timeSpan;
    private String createTime;
    /**
     * Serializing an instance with a non-null host or lbs needs those types to be Serializable as
     * well.
     */
    private LiveRoomHost host;
    private LBSInfo lbs;

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public void setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAdmireCount() {
        return admireCount;
    }

    public void setAdmireCount(String admireCount) {
        this.admireCount = admireCount;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public String getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(String onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public LiveRoomHost getHost() {
        return host;
    }

    public void setHost(LiveRoomHost host) {
        this.host = host;
    }

    public LBSInfo getLbs() {
        return lbs;
    }

    public void setLbs(LBSInfo lbs) {
        this.lbs = lbs;
    }
}

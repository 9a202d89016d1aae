/*
 * Data holder for follow-list entries, mixing live-list fields (room ids, title, cover, counts,
 * times, type, host, location) with history fields (viewed, vote, url, date) and an isEnd flag.
 * The TYPE_ constants give four int codes; nothing in this class assigns them, and they sit beside
 * a separate String type field. Getters return exactly what setters stored, with no parsing or
 * checks.
 */
package com.privavio.app.model.list;

import com.privavio.app.model.LBSInfo;
import com.privavio.app.model.LiveRoomHost;

/**
 * @类说明：关注界面
 */
public class HomeFollow extends ListItem {

    //关注界面加入历史数据
    //TYPE 1:直播列表为空 TYPE 2:该UserId关注主播正常直播 TYPE 3:历史观看label TYPE 4:历史观看item
    public static final int TYPE_EMPTY_LIVING       = 1;
    public static final int TYPE_LIVING_ITEM        = 2;
    public static final int TYPE_HISTORY_ITEM_LABEL = 3;
    public static final int TYPE_HISTORY_ITEM       = 4;

    private String chatRoomId;
    private String avRoomId;
    private String title;
    private String cover;
    /**
     * Count fields are strings, so arithmetic needs parsing and must handle null or non-numeric
     * text.
     */
    private String admireCount;
    private String watchCount;
    private String onlineCount;
    private String timeSpan;
    private String createTime;
    //关注界面下分为两种type：1,2;依次为直播和录播
    private String type;
    /**
     * Serializing an instance with a non-null host or lbs needs those types to be Serializable
     * too.
     */
    private LiveRoomHost host;
    private LBSInfo lbs;
    /**
     * Starts false and changes only through setEnd; nothing else in the class reads or sets it.
     */
    private boolean isEnd = false;
    //历史观看的字段
    private String viewed;
    /**
     * vote, url and date are plain strings like viewed; date gets no format or time-zone handling
     * here.
     */
    private String vote;
    private String url;
    private String date;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the stored text unchanged; no URL parsing or validation happens here.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

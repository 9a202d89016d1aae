package com.privavio.app.model;

import com.privavio.app.model.entity.LiveEntity;

/**
 * 当前直播间信息. The screen that opens a room fills it before starting RoomVideoRoom, which
 * keeps the counts up to date while it runs; isInRoom tells whether a room is open. The room's
 * IM group (chat room) is named by its room number.
 */
public class CurLiveInfo {

    public static String hostID;
    public static boolean isInRoom;
    /**
     * A private live (only invited friends), which shows no robots.
     */
    public static boolean isPrivate;
    /**
     * The company the live refers to.
     */
    public static LiveEntity.ReferInfoBean referInfo;

    private static String hostName;
    private static String hostAvator;
    private static String title;
    private static String coverurl;
    private static String address;
    private static int roomNum;
    private static long members;
    private static int admires;
    private static int currentRequestCount;
    private static boolean isRecording;

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static String getHostName() {
        return hostName;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static String getHostAvator() {
        return hostAvator;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        CurLiveInfo.title = title;
    }

    public static String getCoverurl() {
        return coverurl;
    }

    public static void setCoverurl(String coverurl) {
        CurLiveInfo.coverurl = coverurl;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        CurLiveInfo.address = address;
    }

    public static int getRoomNum() {
        return roomNum;
    }

    public static void setRoomNum(int roomNum) {
        CurLiveInfo.roomNum = roomNum;
    }

    public static String getChatRoomId() {
        return String.valueOf(roomNum);
    }

    /**
     * 房间人数，包括主播
     */
    public static long getMembers() {
        return members;
    }

    public static void setMembers(long members) {
        CurLiveInfo.members = members;
    }

    /**
     * 点赞数
     */
    public static int getAdmires() {
        return admires;
    }

    public static void setAdmires(int admires) {
        CurLiveInfo.admires = admires;
    }

    /**
     * 已请求的互动视频画面数
     */
    public static int getCurrentRequestCount() {
        return currentRequestCount;
    }

    public static void setCurrentRequestCount(int currentRequestCount) {
        CurLiveInfo.currentRequestCount = currentRequestCount;
    }

    public static boolean isIsRecording() {
        return isRecording;
    }

    public static void setIsRecording(boolean isRecording) {
        CurLiveInfo.isRecording = isRecording;
    }
}

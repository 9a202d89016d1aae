/*
 * Holds a totalItem string and a logList of RoomRankFansInfo entries; each is set on its own, so
 * totalItem can differ from the list's size, and both start null.
 */
package com.privavio.app.model.list;

import java.io.Serializable;
import java.util.List;

/**
 * 房间观众列表
 */

public class RoomFansRankContent implements Serializable {

    private String totalItem;

    private List<RoomRankFansInfo> logList;

    public String getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(String totalItem) {
        this.totalItem = totalItem;
    }

    public List<RoomRankFansInfo> getLogList() {
        return logList;
    }

    public void setLogList(List<RoomRankFansInfo> logList) {
        this.logList = logList;
    }
}

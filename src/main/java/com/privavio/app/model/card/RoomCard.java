/*
 * Groups a room card's three parts in plain fields with getters and setters: a RoomCardInfo
 * object, a list of RoomCardRank entries and a RoomCardMySelf object, each null until set.
 */
package com.privavio.app.model.card;

import java.util.List;

public class RoomCard {
    private RoomCardInfo info;
    private List<RoomCardRank> rank;
    private RoomCardMySelf myinfo;

    public RoomCardInfo getInfo() {
        return info;
    }

    public void setInfo(RoomCardInfo info) {
        this.info = info;
    }

    public List<RoomCardRank> getRank() {
        return rank;
    }

    public void setRank(List<RoomCardRank> rank) {
        this.rank = rank;
    }

    public RoomCardMySelf getMyinfo() {
        return myinfo;
    }

    public void setMyinfo(RoomCardMySelf myinfo) {
        this.myinfo = myinfo;
    }
}

/*
 * Pairs a totalItem string with a list of LiveEntity records; nothing links them, so totalItem can
 * differ from the list's size, and both are null until their setters run.
 */
package com.privavio.app.model.list;

import com.privavio.app.model.entity.LiveEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 直播列表集合
 */
public class ListLive implements Serializable {

    private String totalItem;
    private List<LiveEntity> recordList;

    public String getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(String totalItem) {
        this.totalItem = totalItem;
    }

    public List<LiveEntity> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<LiveEntity> recordList) {
        this.recordList = recordList;
    }
}

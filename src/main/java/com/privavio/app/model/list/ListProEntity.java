/*
 * Pairs a totalItem string with a list of ProEntity records; the two are set separately and
 * nothing checks that totalItem matches the list's size. Both start null.
 */
package com.privavio.app.model.list;

import com.privavio.app.model.entity.ProEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 产品集合
 */
public class ListProEntity implements Serializable {

    private String totalItem;
    private List<ProEntity> recordList;

    public String getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(String totalItem) {
        this.totalItem = totalItem;
    }

    public List<ProEntity> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<ProEntity> recordList) {
        this.recordList = recordList;
    }
}

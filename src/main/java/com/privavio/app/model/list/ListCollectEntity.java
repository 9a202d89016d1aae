/*
 * Pairs a totalItem string with a list of CollectEntity records; the two are stored independently,
 * so totalItem need not equal recordList's size, and either may be null until set.
 */
package com.privavio.app.model.list;

import com.privavio.app.model.entity.CollectEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏列表集合
 */
public class ListCollectEntity implements Serializable {

    private String totalItem;
    private List<CollectEntity> recordList;

    public String getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(String totalItem) {
        this.totalItem = totalItem;
    }

    public List<CollectEntity> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<CollectEntity> recordList) {
        this.recordList = recordList;
    }
}

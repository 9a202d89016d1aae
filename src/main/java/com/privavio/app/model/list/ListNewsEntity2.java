/*
 * Same shape as ListNewsEntity but with one flat list of NewsEntity records; totalItem is a
 * separate string, not derived from the list's size, and both start null.
 */
package com.privavio.app.model.list;

import com.privavio.app.model.NewsEntity;

import java.io.Serializable;
import java.util.List;

public class ListNewsEntity2 implements Serializable {

    private String totalItem;

    private List<NewsEntity> recordList;

    public String getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(String totalItem) {
        this.totalItem = totalItem;
    }

    public List<NewsEntity> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<NewsEntity> recordList) {
        this.recordList = recordList;
    }
}

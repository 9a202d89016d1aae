/*
 * Holds a totalItem string and NewsEntity records grouped into inner lists; totalItem is stored
 * apart from the lists, so nothing here ties it to the number of groups or records, and both start
 * null.
 */
package com.privavio.app.model.list;

import com.privavio.app.model.NewsEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯集合
 */
public class ListNewsEntity implements Serializable {

    private String totalItem;

    private List<List<NewsEntity>> recordList;

    public String getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(String totalItem) {
        this.totalItem = totalItem;
    }

    public List<List<NewsEntity>> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<List<NewsEntity>> recordList) {
        this.recordList = recordList;
    }
}

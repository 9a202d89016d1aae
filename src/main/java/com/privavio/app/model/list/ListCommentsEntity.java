/*
 * Holds a totalItem string and a list of CommentEntity records, set separately; totalItem is never
 * derived from the list, so the two can disagree, and both start null.
 */
package com.privavio.app.model.list;

import com.privavio.app.model.entity.CommentEntity;

import java.io.Serializable;
import java.util.List;

public class ListCommentsEntity implements Serializable {

    private String totalItem;
    private List<CommentEntity> recordList;

    public String getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(String totalItem) {
        this.totalItem = totalItem;
    }

    public List<CommentEntity> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<CommentEntity> recordList) {
        this.recordList = recordList;
    }
}

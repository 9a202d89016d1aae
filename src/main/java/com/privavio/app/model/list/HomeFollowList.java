package com.privavio.app.model.list;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the follow lives and the total count of the list.
 */
public class HomeFollowList implements Serializable {
    private int totalItem;
    private List<HomeFollow> recordList;

    public int getTotalItem() {
        return totalItem;
    }

    public List<HomeFollow> getRecordList() {
        return recordList;
    }
}

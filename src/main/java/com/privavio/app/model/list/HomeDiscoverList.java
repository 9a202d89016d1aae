package com.privavio.app.model.list;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the discover lives and the total count of the list.
 */
public class HomeDiscoverList implements Serializable {
    private int totalItem;
    private List<HomeDiscover> recordList;

    public int getTotalItem() {
        return totalItem;
    }

    public List<HomeDiscover> getRecordList() {
        return recordList;
    }
}

package com.privavio.app.model.list;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the hot lives and the total count of the list.
 */
public class HomeHotList implements Serializable {
    private int totalItem;
    private List<HomeHot> recordList;

    public int getTotalItem() {
        return totalItem;
    }

    public List<HomeHot> getRecordList() {
        return recordList;
    }
}

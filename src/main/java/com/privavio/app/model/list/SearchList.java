/*
 * Pairs an int totalItem, 0 until set, with a userlist of SearchResultContent; the count is stored
 * apart from the list, so it need not equal the list's size.
 */
package com.privavio.app.model.list;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索列表集合
 */
public class SearchList implements Serializable {

    private int totalItem;
    private List<SearchResultContent> userlist;

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public List<SearchResultContent> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<SearchResultContent> userlist) {
        this.userlist = userlist;
    }
}

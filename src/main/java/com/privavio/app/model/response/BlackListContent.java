/*
 * Page payload pairing a totalItem count with a list of BlackUser entries; the count is stored
 * separately and nothing ties it to the list size.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.BlackUser;

import java.util.List;

public class BlackListContent {
    private int totalItem;

    private List<BlackUser> userlist;

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public List<BlackUser> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<BlackUser> userlist) {
        this.userlist = userlist;
    }
}

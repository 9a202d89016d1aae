/*
 * Payload with a totalItem count and a list of WatchFriend entries; the count is stored
 * separately, and nothing here checks it against the list size.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.WatchFriend;

import java.util.List;

public class FriendPickerContent {
    private int  totalItem;

    private List<WatchFriend> userlist;

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public List<WatchFriend> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<WatchFriend> userlist) {
        this.userlist = userlist;
    }
}

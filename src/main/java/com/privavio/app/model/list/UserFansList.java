/*
 * Serializable holder for a page of fans: a totalItem count next to a list of UserFansContent
 * entries, with plain getters and setters.
 */
package com.privavio.app.model.list;

import java.io.Serializable;
import java.util.List;

public class UserFansList implements Serializable{
    private int totalItem;

    private List<UserFansContent> userlist;

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public List<UserFansContent> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<UserFansContent> userlist) {
        this.userlist = userlist;
    }
}

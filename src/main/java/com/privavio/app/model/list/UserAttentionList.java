/*
 * Serializable holder for a page of followed users: a totalItem count beside a list of
 * UserAttentionContent entries, each reached through plain getters and setters.
 */
package com.privavio.app.model.list;

import java.io.Serializable;
import java.util.List;

public class UserAttentionList implements Serializable{
    //用户关注列表
    private int totalItem;

    private List<UserAttentionContent> userlist;

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public List<UserAttentionContent> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<UserAttentionContent> userlist) {
        this.userlist = userlist;
    }
}

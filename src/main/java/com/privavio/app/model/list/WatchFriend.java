/*
 * One friend row of a private live's picker, holding uid, nickname, avatar, sex, level and intro
 * as read-only strings. As a ListItem it also carries listViewType, so one list can mix friend
 * rows with the empty row.
 */
package com.privavio.app.model.list;

/**
 * One friend in the picker of a private live; listViewType 1 is the empty row.
 */
public class WatchFriend extends ListItem {
    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    private String lvl;
    private String intro;
    /**
     * The only mutable field; it flips as the friend is picked or unpicked.
     */
    private boolean selected;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getLvl() {
        return lvl;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

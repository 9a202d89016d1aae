package com.privavio.app.model.msg;

import com.privavio.app.model.MsgSender;

/**
 * A like in a live room: the count and colour of the hearts; fuser only on the first like.
 */
public class GoodMsg {
    private MsgSender fuser;
    private String num;
    private String star;
    /**
     * Set when the like is shown in the chat list.
     */
    private boolean showInList;

    public MsgSender getFuser() {
        return fuser;
    }

    public void setFuser(MsgSender fuser) {
        this.fuser = fuser;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public boolean isShowInList() {
        return showInList;
    }

    public void setShowInList(boolean showInList) {
        this.showInList = showInList;
    }
}

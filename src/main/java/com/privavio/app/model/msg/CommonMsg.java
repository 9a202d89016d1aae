package com.privavio.app.model.msg;

import com.privavio.app.model.MsgSender;

/**
 * A live room chat line. type "1" also flies across the screen (flyIndex: the lane it took).
 */
public class CommonMsg {
    private MsgSender fuser;
    private String msg;
    private String type;
    private int flyIndex;

    public MsgSender getFuser() {
        return fuser;
    }

    public void setFuser(MsgSender fuser) {
        this.fuser = fuser;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFlyIndex() {
        return flyIndex;
    }

    public void setFlyIndex(int flyIndex) {
        this.flyIndex = flyIndex;
    }
}

/*
 * Plain holder for an int action code plus two MsgSender values, fuser and tuser; nothing here
 * checks the action value or whether either sender is set.
 */
package com.privavio.app.model.msg;

import com.privavio.app.model.MsgSender;

public class ManageMsg {

    private MsgSender fuser;
    private MsgSender tuser;
    //管理操作的action type，操作者 fuser，被操作对象 tuser
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public MsgSender getTuser() {
        return tuser;
    }

    public void setTuser(MsgSender tuser) {
        this.tuser = tuser;
    }

    public MsgSender getFuser() {
        return fuser;
    }

    public void setFuser(MsgSender fuser) {
        this.fuser = fuser;
    }
}

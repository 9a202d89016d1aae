/*
 * Holds a single MsgSender, fuser, behind a plain getter and setter.
 */
package com.privavio.app.model.msg;

import com.privavio.app.model.MsgSender;

public class EnterMsg {

    private MsgSender fuser;

    public MsgSender getFuser() {
        return fuser;
    }

    public void setFuser(MsgSender fuser) {
        this.fuser = fuser;
    }
}

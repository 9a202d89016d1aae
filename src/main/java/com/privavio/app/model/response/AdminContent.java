/*
 * Serializable wrapper around one MsgSender, tuser, which AdminModel responses carry as their
 * data.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.MsgSender;

import java.io.Serializable;

public class AdminContent implements Serializable {
    private MsgSender tuser;

    public MsgSender getTuser() {
        return tuser;
    }

    public void setTuser(MsgSender tuser) {
        this.tuser = tuser;
    }
}

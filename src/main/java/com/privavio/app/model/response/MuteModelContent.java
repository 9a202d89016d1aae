/*
 * Serializable wrapper around one MsgSender, tuser, carried as the data of MuteModel responses.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.MsgSender;

import java.io.Serializable;

public class MuteModelContent implements Serializable {

    private MsgSender tuser;

    public MsgSender getTuser() {
        return tuser;
    }

    public void setTuser(MsgSender tuser) {
        this.tuser = tuser;
    }
}

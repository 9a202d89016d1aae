package com.privavio.app.model.msg;

/**
 * The host's broadcast of the room's online count.
 */
public class UpdateOnlineMsg {
    private String online;

    public UpdateOnlineMsg(String online) {
        this.online = online;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}

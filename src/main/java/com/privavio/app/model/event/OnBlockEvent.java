package com.privavio.app.model.event;

/**
 * A user was put on the blacklist: his conversation goes.
 */
public class OnBlockEvent {
    private String peer;

    public OnBlockEvent(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }
}

package com.privavio.app.model.event;

/**
 * A live room message could not be sent; err is shown.
 */
public class SendMsgFailEvent {
    private String err;

    public SendMsgFailEvent(String err) {
        this.err = err;
    }

    public String getErr() {
        return err;
    }
}

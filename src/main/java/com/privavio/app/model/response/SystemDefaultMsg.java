package com.privavio.app.model.response;

/**
 * A default system notice shown in every live room.
 */
public class SystemDefaultMsg {
    private String content;

    public String getContent() {
        return content;
    }
}

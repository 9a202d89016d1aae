package com.privavio.app.model.list;

/**
 * One withdrawal: the amount and when it was asked for (milliseconds).
 */
public class DrawContent {
    private String money;
    private long create_time;
    /** "1" paid out */
    private String state;

    public String getMoney() {
        return money;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getState() {
        return state;
    }
}

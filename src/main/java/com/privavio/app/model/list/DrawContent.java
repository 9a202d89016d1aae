package com.privavio.app.model.list;

/**
 * One withdrawal: the amount and when it was asked for (milliseconds).
 */
public class DrawContent {
    private String money;
    private long create_time;

    public String getMoney() {
        return money;
    }

    public long getCreate_time() {
        return create_time;
    }
}

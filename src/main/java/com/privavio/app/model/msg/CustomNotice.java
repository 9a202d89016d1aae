package com.privavio.app.model.msg;

/**
 * A custom IM notice; userAction says which (502 a live started).
 */
public class CustomNotice {
    private int userAction;

    public int getUserAction() {
        return userAction;
    }
}

/*
 * Pairs an int userAction code with a LiveNoticeInfo payload; the payload field is declared after
 * its accessors but behaves like any other field.
 */
package com.privavio.app.model.msg;

/**
 * 开播通知model
 */

public class LiveStartNotice {
    private int userAction;

    public int getUserAction() {
        return userAction;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public LiveNoticeInfo getActionParam() {
        return actionParam;
    }

    public void setActionParam(LiveNoticeInfo actionParam) {
        this.actionParam = actionParam;
    }

    private LiveNoticeInfo actionParam;
}

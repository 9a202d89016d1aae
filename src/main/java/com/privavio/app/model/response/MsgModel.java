package com.privavio.app.model.response;

/**
 * The envelope of a live room custom message: userAction says what actionParam (JSON) holds.
 */
public class MsgModel {
    private int userAction;
    private String actionParam;

    public int getUserAction() {
        return userAction;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }
}

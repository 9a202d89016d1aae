package com.privavio.app.model.event;

/**
 * Result of a WeChat request: code -1 failed or cancelled, 2 signed in (with the user), 3 share
 * answered.
 */
public class WeiXinEvent {
    private int code;
    private String unionId;
    private String openId;
    private String uid;
    private String nickName;

    public WeiXinEvent(int code) {
        this.code = code;
    }

    public WeiXinEvent(int code, String unionId, String openId, String uid, String nickName) {
        this.code = code;
        this.unionId = unionId;
        this.openId = openId;
        this.uid = uid;
        this.nickName = nickName;
    }

    public int getCode() {
        return code;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getNickName() {
        return nickName;
    }
}

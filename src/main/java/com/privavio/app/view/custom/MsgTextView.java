/*
 * A TextView that carries three extra values for its message: a blank flag, a uid string and a url
 * string, each with a plain getter and setter.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 直播间消息列表的一行文字，记住这行消息的发送者uid或链接url；blank为true时点击才有效。
 */
public class MsgTextView extends TextView {

    /**
     * Starts false, while uid and url stay null until they are set.
     */
    private boolean blank = false;
    private String uid;
    private String url;

    public MsgTextView(Context context) {
        super(context);
    }

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isBlank() {
        return blank;
    }

    public void setBlank(boolean blank) {
        this.blank = blank;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

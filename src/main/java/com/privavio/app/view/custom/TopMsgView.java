/*
 * Top banner text: show makes it visible, and a posted runnable hides it again after SHOW_TIME
 * milliseconds.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * WindowLayout顶部的提示条：show显示一条消息，几秒后自动隐藏；新消息会重新计时。
 */
public class TopMsgView extends TextView {

    private static final long SHOW_TIME = 3000;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public TopMsgView(Context context) {
        super(context);
    }

    public TopMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String msg) {
        setText(msg);
        setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 3-second timer, so the previous message's
        // timer cannot hide a new message early.
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_TIME);
    }
}

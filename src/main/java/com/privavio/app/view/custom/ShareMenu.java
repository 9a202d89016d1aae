/*
 * Image toggle that shows resOn when checked and resOff otherwise. The page handles clicks and
 * calls refreshState; msgOn and msgOff are only stored here for the page to read.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 开播页的分享开关：选中时显示resOn图标，否则显示resOff；msgOn/msgOff是切换时的提示语。
 * 点击由页面处理，页面调用refreshState切换状态。
 */
public class ShareMenu extends ImageView {

    private int resOn;
    private int resOff;
    private String msgOn;
    private String msgOff;
    private boolean checked = false;

    public ShareMenu(Context context) {
        super(context);
    }

    public ShareMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResOn(int resOn) {
        this.resOn = resOn;
        // Reapplies the current state, so a newly set icon shows right away when it matches the
        // checked flag.
        refreshState(checked);
    }

    public void setResOff(int resOff) {
        this.resOff = resOff;
        refreshState(checked);
    }

    public String getMsgOn() {
        return msgOn;
    }

    public void setMsgOn(String msgOn) {
        this.msgOn = msgOn;
    }

    public String getMsgOff() {
        return msgOff;
    }

    public void setMsgOff(String msgOff) {
        this.msgOff = msgOff;
    }

    public boolean isChecked() {
        return checked;
    }

    public void refreshState(boolean checked) {
        this.checked = checked;
        int res = checked ? resOn : resOff;
        // A resource id of 0 means that icon has not been set yet, so the current image is left as
        // it is instead of being cleared.
        if (res != 0) {
            setImageResource(res);
        }
    }
}

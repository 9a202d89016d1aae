/*
 * Shared RelativeLayout base for animated overlays; its constructors only pass their arguments to
 * the parent.
 */
package com.privavio.app.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 直播间动画视图(礼物连击条等)的基类。
 */
public class BaseAnimView extends RelativeLayout {

    public BaseAnimView(Context context) {
        super(context);
    }

    public BaseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * RelativeLayout's four-argument constructor exists only from API 21, which is why this one is
     * marked with that target.
     */
    @TargetApi(21)
    public BaseAnimView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}

/*
 * Returns the display width in pixels from the context's resources, which follows the current
 * orientation, through a lazily created shared instance.
 */
package com.privavio.app.base.utils;

import android.content.Context;

public class ScreenUtil {

    private static ScreenUtil instance;

    public static ScreenUtil getInstant() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    /**
     * 屏幕宽度，px
     */
    public int getDisWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

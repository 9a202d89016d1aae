/*
 * Static helper that hands the drawable straight to View.setBackground for the given view.
 */
package com.privavio.app.pulltorefresh;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 下拉刷新控件的工具方法。
 */
public class PullToRefreshHelper {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}

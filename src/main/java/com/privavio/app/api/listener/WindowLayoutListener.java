/*
 * Receives touch events seen during a layout's intercept step.
 */
package com.privavio.app.api.listener;

import android.view.MotionEvent;

/**
 * WindowLayout 的触摸事件（只观察，不拦截）
 */
public interface WindowLayoutListener {
    void onInterceptTouch(MotionEvent ev);
}

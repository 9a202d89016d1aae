/*
 * Dismisses the shared loading dialog if it is showing and clears the static reference, so
 * repeated calls do nothing.
 */
package com.privavio.app.view.activitys.photo;

import android.app.Dialog;

/**
 * 加载中的对话框
 */
public class AlertLoading {
    private static Dialog loading2;

    public static void dismissLoading2() {
        if (loading2 != null && loading2.isShowing()) {
            loading2.dismiss();
        }
        loading2 = null;
    }
}

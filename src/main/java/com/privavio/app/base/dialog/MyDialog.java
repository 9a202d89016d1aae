/*
 * A plain Dialog whose only addition is taking its theme at construction.
 */
package com.privavio.app.base.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * BaseDialog共用的对话框，主题由调用方传入。
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

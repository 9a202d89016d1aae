/*
 * An EditText subclass with no added behaviour; its two constructors only forward to EditText.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录、注册、认证和搜索页的输入框。
 */
public class MEditText extends EditText {

    public MEditText(Context context) {
        super(context);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

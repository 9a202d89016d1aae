/*
 * Shows the fixed terms layout. Its only logic is the back button, which leaves through
 * onBackPressed just like the system back key.
 */
package com.privavio.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.huobao.zhangying.R;

/**
 * 用户协议（注册页面打开）
 */
public class UITerms extends UIBase implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_terms);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_back_btn) {
            onBackPressed();
        }
    }
}

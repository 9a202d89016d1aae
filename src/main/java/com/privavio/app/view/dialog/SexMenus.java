/*
 * A menu dialog for choosing a sex. Tapping male passes "1" and tapping female passes "0" to the
 * registered callback, if there is one. Every listened click, including the background and the
 * close view, dismisses the dialog afterwards. Because only those two buttons call back, closing
 * the menu reports nothing.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huobao.zhangying.R;

public class SexMenus extends Dialog implements View.OnClickListener {
    /**
     * May be null; selections then just close the menu.
     */
    private OnSexSelectedCallback callback;

    public SexMenus(Context context) {
        super(context, R.style.menusDialog);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.sex_menus);
        findViewById(R.id.base_view).setOnClickListener(this);

        findViewById(R.id.male).setOnClickListener(this);
        findViewById(R.id.female).setOnClickListener(this);
        findViewById(R.id.close_menu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male://选择男士
                if (callback != null)
                    callback.onSexSelected("1");
                break;
            case R.id.female://选择女性
                if (callback != null)
                    callback.onSexSelected("0");
                break;
        }
        // Runs after every case, including the base_view and close_menu clicks, which have no case
        // of their own.
        dismiss();
    }

    public void setCallback(OnSexSelectedCallback callback) {
        this.callback = callback;
    }

    public interface OnSexSelectedCallback {
        void onSexSelected(String sex);
    }
}

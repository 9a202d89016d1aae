/*
 * A two-button confirmation dialog. The constructor inflates a fixed layout through the overridden
 * setContentView, which caches the title, the description and both buttons and routes their clicks
 * here. Callers chain setTitle and setDescription and register an OnDialogClickListener. Every
 * button tap reports onOk or onCancel and then dismisses. The back key is also forwarded to the
 * owner activity when one is set.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.api.OnDialogClickListener;

/**
 * 通知选项菜单
 */
public class NotificationOptionDlg extends Dialog implements View.OnClickListener {

    private Button cancel, ok;
    private TextView titleView, descView;
    private OnDialogClickListener onDialogClickListener;

    public NotificationOptionDlg(Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.dialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        // A zero id is ignored entirely, so the previous layout and the cached views stay as they
        // were.
        if(layoutResID != 0) {
            super.setContentView(layoutResID);
            titleView = (TextView) findViewById(R.id.dialog_title);
            descView = (TextView) findViewById(R.id.dialog_description);
            cancel = (Button) findViewById(R.id.dialog_cancel);
            cancel.setOnClickListener(this);
            ok = (Button) findViewById(R.id.dialog_ok);
            ok.setOnClickListener(this);
        }
    }

    public NotificationOptionDlg setTitle(String title) {
        // This is null only if no layout was inflated. Returning this lets callers write
        // setTitle(...).setDescription(...).
        if(titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public NotificationOptionDlg setDescription(String desc) {
        if(descView != null) {
            descView.setText(desc);
        }
        return this;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.onDialogClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (onDialogClickListener != null) {
            // Only the ok button's id means confirm. Any other clicked view, here the cancel
            // button, reports onCancel.
            if (view.getId() == R.id.dialog_ok) {
                onDialogClickListener.onOk();
            } else {
                onDialogClickListener.onCancel();
            }
        }
        // Dismissal happens whether or not a listener is registered, so every tap closes the
        // dialog.
        NotificationOptionDlg.this.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        boolean b = false;
        switch (keyCode) {
            // For back, b stays false, so the method reports the key as not consumed after
            // notifying the owner activity.
            case KeyEvent.KEYCODE_BACK:
                if (getOwnerActivity() != null) {
                    getOwnerActivity().onBackPressed();
                }
                break;
            default:
                b = super.onKeyDown(keyCode, event);
                break;
        }
        return b;
    }
}

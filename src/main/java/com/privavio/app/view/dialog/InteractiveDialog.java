/*
 * Reusable confirmation dialog with title, description and OK and Cancel buttons, reporting the
 * choice to an OnDialogClickListener and then closing.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.api.OnDialogClickListener;

public class InteractiveDialog extends Dialog implements View.OnClickListener {

    private TextView titleView, descView;
    private Button cancelBtn, okBtn;

    private OnDialogClickListener mClickListener;

    public InteractiveDialog(Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.dialog);
    }

    /**
     * A layout id of 0 is ignored, leaving the view fields null; the text setters check for null,
     * so calling them then does nothing.
     */
    @Override
    public void setContentView(int layoutResId) {
        if (layoutResId != 0) {
            super.setContentView(layoutResId);
            findViewById(R.id.root_view).setOnClickListener(this);
            titleView = (TextView) findViewById(R.id.dialog_title);
            descView = (TextView) findViewById(R.id.dialog_description);
            cancelBtn = (Button) findViewById(R.id.dialog_cancel);
            cancelBtn.setOnClickListener(this);
            okBtn = (Button) findViewById(R.id.dialog_ok);
            okBtn.setOnClickListener(this);
        }
    }

    /**
     * Sets the text of the title view in the layout, not the window title.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setSummary(String desc) {
        if (descView != null) {
            descView.setText(desc);
        }
    }

    public void setOkTitle(String ok) {
        if (okBtn != null) {
            okBtn.setText(ok);
        }
    }

    public void setCancelTitle(String cancel) {
        if (cancelBtn != null) {
            cancelBtn.setText(cancel);
        }
    }

    /**
     * Only the OK button calls onOk; Cancel and a tap on the root view both call onCancel. The
     * dialog is dismissed in every case, even without a listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            if (mClickListener != null) {
                mClickListener.onOk();
            }
        } else {
            if (mClickListener != null) {
                mClickListener.onCancel();
            }
        }
        dismiss();
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        this.mClickListener = clickListener;
    }
}

/*
 * A prompt offering an app update. show(versionCode, msg) stores the version and sets the
 * description only when msg is non-null, otherwise keeping the earlier text. The cancel button
 * reports onAppUpdate(true, version) and the update button reports (false, version). A background
 * tap closes the dialog with no callback, and every listened click ends in dismiss.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huobao.zhangying.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private OnUpdateCallBack mCallBack;
    private TextView descView;
    private String versionCode;

    public UpdateDialog(Context context) {
        super(context, R.style.interactiveDialog);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.update_dialog);

        descView = (TextView) findViewById(R.id.version_description);

        findViewById(R.id.base_view).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setCallBack(OnUpdateCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * onClick reports the version stored here. If the inherited show() is used instead, the
     * callback gets null or the version from an earlier call.
     */
    public void show(String versionCode, String msg) {
        this.versionCode = versionCode;
        if (msg != null) {
            descView.setText(msg);
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (mCallBack != null)
                    mCallBack.onAppUpdate(true, versionCode);
                break;
            case R.id.update:
                if (mCallBack != null)
                    mCallBack.onAppUpdate(false, versionCode);
                break;
        }
        dismiss();
    }

    public interface OnUpdateCallBack {
        /**
         * isCancel is true only for the cancel button; the update button passes false.
         */
        void onAppUpdate(boolean isCancel, String version);
    }
}

/*
 * A pay-or-recharge prompt for a room. The constructor formats the room's rate into a message
 * once. show(boolean) then chooses between that pay message and a recharge message and relabels
 * the continue button to match. Taps go to an OnRoomPayListener: cancel closes the dialog, while
 * continue passes the chosen mode back and leaves the dialog open.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.api.OnRoomPayListener;

public class RoomCoverDialog extends Dialog implements View.OnClickListener {

    private TextView msgView;
    private Button cancelBtn, continueBtn;

    /**
     * Each show call sets this, and onRoomPay echoes it so the listener knows which mode the user
     * confirmed.
     */
    private boolean isRecharge = false;
    private OnRoomPayListener mListener;

    private int rate = 0;
    private String msg = "";

    public RoomCoverDialog(Context context, int rate) {
        super(context, R.style.interactiveDialog);
        this.rate = rate;
        init(context);
    }

    private final void init(Context context) {
        setContentView(R.layout.room_cover_dialog);

        cancelBtn = (Button) findViewById(R.id.dialog_cancel);
        cancelBtn.setOnClickListener(this);
        continueBtn = (Button) findViewById(R.id.dialog_ok);
        continueBtn.setOnClickListener(this);
        msgView = (TextView) findViewById(R.id.dialog_description);

        // The rate is turned into a string before formatting; for example, a rate of 30 is passed
        // to the format as "30".
        msg = String.format(context.getString(R.string.ui_pay_info_desc_1), rate + "");
    }

    public void show(boolean isRecharge) {
        this.isRecharge = isRecharge;
        // Both the text and the button label are rewritten on every show, so the same instance can
        // switch modes between showings.
        if(this.isRecharge) {
            msgView.setText(getContext().getString(R.string.ui_pay_info_desc_2));
            continueBtn.setText(getContext().getString(R.string.ui_recharge));
        } else {
            msgView.setText(msg);
            continueBtn.setText(getContext().getString(R.string.ui_pay));
        }
        super.show();
    }

    public void setOnRoomPayListener(OnRoomPayListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel://取消支付
                dismiss();
                if(mListener != null) {
                    mListener.onRoomPayCancel();
                }
                break;
            case R.id.dialog_ok:
                // Continue does not dismiss, so closing is left to the caller. enablePay can
                // disable this button in the meantime.
                if(mListener != null) {
                    mListener.onRoomPay(isRecharge);
                }
                break;
        }

    }
    /**
     * 可否支付
     * @param enable 可否支付
     */
    public void enablePay(boolean enable) {
        if(null != continueBtn) {
            continueBtn.setEnabled(enable);
        }
    }
}

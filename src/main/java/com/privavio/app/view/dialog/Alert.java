/*
 * A one-button message dialog. Callers set the text with setMsg. When an OK listener is set, taps
 * outside and on the backdrop are ignored, and only OK closes it after calling the listener.
 * Without a listener, any of these taps closes it.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huobao.zhangying.R;

public class Alert extends Dialog implements View.OnClickListener {

	private TextView msgTv;

	private Button ok;

	private View.OnClickListener listener;

	public Alert(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.alert);
	}

	/**
	 * Overridden so each layout set also wires the backdrop and OK button; an id of 0 is ignored
	 * and leaves the fields unchanged.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);

			msgTv = (TextView) findViewById(R.id.alert_msg);

			ok = (Button) findViewById(R.id.alert_ok);
			ok.setOnClickListener(this);
		}
	}

	public void setMsg(String txt) {
		if (msgTv != null) {
			msgTv.setText(txt);
		}
	}

	/**
	 * Having a listener also makes the dialog modal by turning off cancel on outside touch;
	 * passing null turns it back on.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.listener = onClickListener;
		if (listener != null) {
			setCanceledOnTouchOutside(false);
		} else {
			setCanceledOnTouchOutside(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.root_view:
			if (listener != null) {
				// Returns before dismiss, so a backdrop tap leaves the dialog open while a
				// listener is set.
				return;
			}
			break;
		case R.id.alert_ok:
			if (listener != null) {
				listener.onClick(view);
			}
			break;
		default:
			break;
		}
		// Reached by OK and by backdrop taps when no listener is set, so both close the dialog.
		dismiss();
	}

}

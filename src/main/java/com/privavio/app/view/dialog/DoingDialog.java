/*
 * A cancelable loading dialog that plays a frame animation while it is shown. show starts the
 * animation and dismiss stops it. When the dialog is cancelled, the listener receives the dialog's
 * string tag, so callers can tell which operation was abandoned.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.huobao.zhangying.R;

public class DoingDialog extends Dialog implements DialogInterface.OnCancelListener {
	private OnDoingCancelListener mListener;

	private AnimationDrawable aniDraw; // 动画画片

	/**
	 * Passed back on cancel, so a caller can tell which pending operation the dialog stood for.
	 */
	private String tag;

	public DoingDialog(Context context) {
		super(context, R.style.dialog);
		// The dialog is its own cancel listener and forwards the event to mListener.
		setOnCancelListener(this);
		init(context);
	}

	private final void init(Context context) {
		setContentView(R.layout.loading_dialog);
		ImageView loadView = (ImageView) findViewById(R.id.loadingImageView);
		// The image view's background in loading_dialog must be an AnimationDrawable, or this cast
		// fails.
		aniDraw = (AnimationDrawable) loadView.getBackground();
		// The back key can cancel it, but touches outside cannot.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// The animation starts before the dialog appears, so it is already running when shown.
		if (aniDraw != null) {
			aniDraw.start();
		}
		super.show();
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mListener != null) {
			mListener.onDoingCancel(tag);
		}
	}

	@Override
	public void dismiss() {
		// Stopping here halts the animation whenever the dialog closes, whether by cancel or by
		// dismiss.
		if (aniDraw != null) {
			aniDraw.stop();
		}
		super.dismiss();
	}

	public void setOnDoingCancelListener(OnDoingCancelListener listener) {
		mListener = listener;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public interface OnDoingCancelListener {
		public void onDoingCancel(String tag);
	}

}// end-class

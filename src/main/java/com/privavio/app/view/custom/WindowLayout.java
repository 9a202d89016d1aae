/*
 * A RelativeLayout that hosts a TopMsgView child and lets one listener watch every touch that
 * passes down through it. Each constructor runs init, which adds the message view at full width.
 * Before the layout's normal intercept logic runs, onInterceptTouchEvent hands each event to the
 * listener, which is held weakly. showTopMsg raises the message view above its siblings, then
 * shows the text.
 */
package com.privavio.app.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.huobao.zhangying.R;
import com.privavio.app.api.listener.WindowLayoutListener;

import java.lang.ref.WeakReference;

public class WindowLayout extends RelativeLayout {

	/**
	 * Held weakly so the layout does not keep the listener alive; a cleared reference is simply
	 * skipped.
	 */
	private WeakReference<WindowLayoutListener> weakRefListener;

	private TopMsgView mTopMsgView;
	/**
	 * Set after the first bringChildToFront; nothing in this class clears it.
	 */
	private boolean isTopMsgViewFront = false;

	public WindowLayout(Context context) {
		super(context);
		init(context);
	}

	public WindowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WindowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		mTopMsgView = (TopMsgView) LayoutInflater.from(context).inflate(R.layout.top_msg_text_view, null);
		addView(mTopMsgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// get() is checked because the referent may already have been collected.
		if (weakRefListener != null && weakRefListener.get() != null) {
			weakRefListener.get().onInterceptTouch(ev);
		}

		// The listener only observes: the intercept result is still the one RelativeLayout's own
		// logic returns.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Replaces any earlier listener; passing null removes the current one.
	 */
	public void addWindowLayoutListener(WindowLayoutListener listener) {

		if (listener == null) {
			if (weakRefListener != null) {
				weakRefListener.clear();
				weakRefListener = null;
			}
		} else {
			if (weakRefListener != null) {
				weakRefListener.clear();
			}
			weakRefListener = new WeakReference<>(listener);
		}
	}

	public void showTopMsg(String msg) {
		if (mTopMsgView != null) {
			if (!isTopMsgViewFront) {
				// Done only on the first call, so later calls skip reordering the children.
				bringChildToFront(mTopMsgView);
				isTopMsgViewFront = true;
			}
			mTopMsgView.show(msg);
		}
	}

}

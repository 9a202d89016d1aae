/*
 * A small popup that shows a one-line message, sized 120×45 dp and placed just above a given
 * on-screen rectangle. The constructor inflates the layout and fixes the size.
 * showAtLocation(parent, msg, rect, width) sets the text and works out the offsets. A touch down
 * on the popup's root view dismisses it.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.utils.KKYUtil;

public class ViewTopPop extends PopupWindow implements View.OnTouchListener {

	public final static String TAG = "ViewTopPop";
	private View rootView;
	private TextView title;
	private int mPopWidth = 0;
	private int mPopHeight = 0;

	public ViewTopPop(Context context) {
		super(context);
		rootView = LayoutInflater.from(context).inflate(R.layout.view_top_pop_win, null);
		title = (TextView) rootView.findViewById(com.ab.R.id.title);
		rootView.setOnTouchListener(this);
		setContentView(rootView);
		// Width and height are kept in fields because showAtLocation needs the same pixel values
		// to centre and lift the popup.
		mPopWidth = KKYUtil.dip2px(context, 120);
		mPopHeight = KKYUtil.dip2px(context, 45);
		setWidth(mPopWidth);
		setHeight(mPopHeight);
		setBackgroundDrawable(new ColorDrawable());

		setTouchable(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touches on the root view id close the popup, and only on ACTION_DOWN; returning
		// false leaves the event unconsumed.
		if (v.getId() == R.id.view_top_pop_win) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				dismiss();
			}
		}
		return false;
	}

	public void showAtLocation(View parent, String msg, Rect rect, int screeWidth) {
		int popX = (screeWidth - mPopWidth) / 2;

		// Example: screen width 1080 and popup width 360 give popX 360; rect.left 100 with width
		// 200 gives lastX 100 + (200 − 360) / 2 = 20, so offsetX is 340.
		int lastX = rect.left + (rect.width() - mPopWidth) / 2;

		int offsetX = popX - lastX;

		title.setText(msg);
		// The x offset −offsetX moves the popup from the centred x popX to lastX, over the rect; y
		// = rect.top − popup height puts its bottom edge on the rect's top.
		showAtLocation(parent, Gravity.TOP, -offsetX, rect.top - mPopHeight);
	}
}

/*
 * A base fragment that stores the host activity, the string argument and a message handler, and
 * reuses one progress dialog and one alert dialog across calls. Messages sent to handler go
 * through IHandler to handleMsg, which subclasses override. setUserVisibleHint closes both dialogs
 * when the page is hidden and calls onShow when it is shown. onDestroyView drops any queued
 * messages.
 */
package com.privavio.app.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.view.UIBase;
import com.privavio.app.view.dialog.Alert;
import com.privavio.app.view.dialog.DoingDialog;

import java.lang.ref.WeakReference;

/**
 *  页面基类
 */
public class BaseFragment extends Fragment implements DoingDialog.OnDoingCancelListener{
	/**
	 * Bundle key under which newInstance and the subclass builders store the argument; onCreate
	 * reads it back into arg.
	 */
	protected static final String ARG = "fragment_temp_arg";
	protected View rootView;
	protected Activity act;
	protected Handler handler;
	protected String arg;

	public static BaseFragment newInstance(String arg) {
		BaseFragment fragment = new BaseFragment();
		Bundle b = new Bundle();
		b.putString(ARG, arg);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act=getActivity();
		handler = new IHandler(this);
		// A fragment built without newInstance or a builder has no arguments Bundle, so
		// getArguments() returns null here.
		arg = getArguments().getString(ARG);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Subclasses assign rootView before returning it; in the base class it is still null, so
		// no view is shown.
		return rootView;
	}

	public void handleMsg(Message msg) {
	}

	static class IHandler extends Handler {

		/**
		 * Held weakly so queued messages do not keep a destroyed fragment alive; once it is
		 * collected, handleMessage drops the message.
		 */
		private WeakReference<BaseFragment> fragment;

		IHandler(BaseFragment fragment) {
			this.fragment = new WeakReference<BaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (this.fragment != null && this.fragment.get() != null) {
				this.fragment.get().handleMsg(msg);
			}
		}
	}

	public void onSwitchLanguage(){}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			if (mAlert != null && mAlert.isShowing()) {
				mAlert.dismiss();
			}
			if (doing!=null&&doing.isShowing()) {
				doing.cancel();
			}
		} else {
			// Runs on every switch to visible, not just the first, so subclasses guard their own
			// one-time work.
			onShow();
		}
	}
	public void onShow(){}

	public void onInit(UIBase activity){
	}

	@Override
	public void onDestroyView() {
		if (handler != null) {
			// A null token removes every pending message and callback, so nothing reaches
			// handleMsg after the view is gone.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	// 提示框
	protected DoingDialog doing ;
	protected void showDoing( String msg,boolean cancelable) {
		// Does nothing once the activity is gone or finishing; one dialog is created lazily and
		// reused, and a showing one is dismissed before it is shown again with the new tag.
		if (act != null && !act.isFinishing()) {
			if (doing == null) {
				doing = new DoingDialog(act);
				doing.setOnDoingCancelListener(this);
			} else if (doing.isShowing()) {
				doing.dismiss();
			}
			doing.setCanceledOnTouchOutside(cancelable);
			doing.setTag(msg);
			doing.show();
		}
	}
	/**
	 * 当进度框被取消时
	 */
	public void onDoingCancel(String tag) {
	}
	protected void onDone() {
		if (doing!=null&&doing.isShowing()) {
			doing.dismiss();
		}
	}

	protected Alert mAlert;
	protected void alert(String msg,View.OnClickListener onClickListener){
		if (act != null && !act.isFinishing()) {
			if (mAlert == null) {
				mAlert = new Alert(act);
				// The width is set only when the alert is first built, not on later calls.
				WindowManager.LayoutParams params = mAlert.getWindow().getAttributes();
				params.width = (int)KKYApp.getInstance().screenWidth;
			} else if (mAlert.isShowing()) {
				mAlert.dismiss();
			}
			mAlert.setMsg(msg);
			mAlert.setOnClickListener(onClickListener);
			mAlert.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

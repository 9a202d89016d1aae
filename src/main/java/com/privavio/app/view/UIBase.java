/*
 * Base activity that applies a saved language choice, reports network-type changes and closes on
 * an exit broadcast. onCreate sets up a weakly held handler, the locale and a broadcast receiver,
 * in that order. The receiver compares each connectivity broadcast with the last seen network type
 * and calls one of three overridable hooks. Single reused dialog instances back the progress,
 * alert and interactive prompts. finish and onDestroy dismiss the progress dialog and clear queued
 * handler messages, and onDestroy also unregisters the receiver.
 */
package com.privavio.app.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.api.OnDialogClickListener;
import com.privavio.app.base.dialog.BaseDialog;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.Net;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.utils.PermissionsChecker;
import com.privavio.app.utils.permission.PermissionHelper;
import com.privavio.app.view.dialog.Alert;
import com.privavio.app.view.dialog.DoingDialog;
import com.privavio.app.view.dialog.InteractiveDialog;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class UIBase extends FragmentActivity implements DoingDialog.OnDoingCancelListener{
	protected Alert mAlert;
	protected Handler handler;
	protected DoingDialog doing;
	protected long start = 0;
	protected InteractiveDialog mInteractiveDlg;
	/**
	 * Starts at 0, the "no network" value, so an initial disconnected state is not reported; only
	 * later differences trigger a hook.
	 */
	private int net;//用于监听当前网络状态
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		start = System.currentTimeMillis();
		handler = new IHandler(this);
		configLanguage();
		initReceiver(null);
	}

	/**
	 * Reads the stored code: 1 gives Simplified Chinese, 2 gives English, and 0 (the default when
	 * nothing is stored) or any other value falls back to the device default locale.
	 */
	protected void configLanguage(){
		int lan = getSharedPreferences("ky_current_language_config",MODE_PRIVATE).getInt("kky_current_language_code",0);
		Resources resources = getResources();//获得res资源对象
		Configuration config = resources.getConfiguration();//获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
		switch (lan){
			case 1:
				config.locale = Locale.SIMPLIFIED_CHINESE;
				break;
			case 2:
				config.locale = Locale.ENGLISH;
				break;
			default:
				config.locale = Locale.getDefault();
		}
		resources.updateConfiguration(config,dm);
	}

	/**
	 * Always listens for connectivity changes and the exit action; a non-empty array adds more
	 * actions, though onReceive only handles those two.
	 */
	protected void initReceiver(String[] filters){
		mReceiver = new UIBroadcastReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if(null != filters && filters.length > 0){
			for(String str : filters){
				filter.addAction(str);
			}
		}
		filter.addAction("bd_kkylive_exit");
		registerReceiver(mReceiver,filter);

	}

	/**
	 * Subclasses can override the three network hooks; only the disconnected hook shows a toast
	 * here.
	 */
	protected void onChangeToNone(){
		KKYUtil.log("切换为断开网络状态");
		Toast.makeText(this,getString(R.string.internet_disconnected),Toast.LENGTH_LONG).show();
	}

	protected void onChangeToWifi(){
		KKYUtil.log("切换为无线网络状态");
	}

	protected void onChangeToMobile(){
		KKYUtil.log("切换为流量计费网络状态");
	}


	//handler事件处理
	public void handleMsg(Message msg) {
	}
	protected static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
	protected static final int CAMERA_RESULT_CODE = 13;
	protected static final String WRITE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	protected static final int  WRITE_RESULT_CODE = 12;
	/**
	 * Holds the activity through a WeakReference so queued messages do not keep it alive, and
	 * drops messages once it has been collected.
	 */
	static class IHandler extends Handler {
		private WeakReference<UIBase> ui;		

		IHandler(UIBase ui) {
			this.ui = new WeakReference<>(ui);
		}

		@Override
		public void handleMessage(Message msg) {
			if (ui != null && ui.get() != null)
				ui.get().handleMsg(msg);
		}

	}
	
	protected PermissionHelper mPermissionHelper;

	//显示处理dialog
	protected void showDoing(String str, boolean cancelable) {
		if (!isFinishing()) {
			if (null == doing) {
				doing = new DoingDialog(this);
				doing.setOnDoingCancelListener(this);
			} else {
				if (doing.isShowing()) {
					doing.dismiss();
				}
			}
			doing.setCanceledOnTouchOutside(cancelable);
			doing.setTag(str);
			doing.show();
		}
	}

	@Override
	public void onDoingCancel(String tag) {
	}

	// 隐藏dialog
	protected void onDone() {
		if (doing != null) {
			if (doing.isShowing())
				doing.dismiss();
		}
	}
    //显示提示
	public void alert(String msg, View.OnClickListener callBack) {
		if (!isFinishing()) {
			if (null == mAlert) {
				mAlert = new Alert(this);
				android.view.WindowManager.LayoutParams lp = mAlert.getWindow().getAttributes();
				lp.width = (int) KKYApp.getInstance().screenWidth;
			} else {
				if (mAlert.isShowing()) {
					mAlert.dismiss();
				}
			}
			mAlert.setMsg(msg);
			mAlert.setOnClickListener(callBack);
			mAlert.show();
		}
	}

	protected void interactiveDialog(String title,String desc,OnDialogClickListener callBack){
		if (!isFinishing()) {
			if(null == mInteractiveDlg){
				mInteractiveDlg = new InteractiveDialog(this);
				android.view.WindowManager.LayoutParams lp = mInteractiveDlg.getWindow().getAttributes();
				lp.width = (int)KKYApp.getInstance().screenWidth;
			} else{
				if(mInteractiveDlg.isShowing()){
					mInteractiveDlg.dismiss();
				}
			}
			mInteractiveDlg.setTitle(title);
			mInteractiveDlg.setSummary(desc);
			mInteractiveDlg.setOnDialogClickListener(callBack);
			mInteractiveDlg.show();
		}
	}

	/**
	 * Unlike the three-argument form, this one does not set the dialog width, so a dialog first
	 * created here keeps its default width on later reuse.
	 */
	protected void interactiveDialog(String title,String desc,String ok,String cancel,OnDialogClickListener callBack){
		if(!isFinishing()){
			if(null == mInteractiveDlg){
				mInteractiveDlg = new InteractiveDialog(this);
			}else{
				if(mInteractiveDlg.isShowing()){
					mInteractiveDlg.dismiss();
				}
			}
			mInteractiveDlg.setTitle(title);
			mInteractiveDlg.setSummary(desc);
			mInteractiveDlg.setOkTitle(ok);
			mInteractiveDlg.setCancelTitle(cancel);
			mInteractiveDlg.setOnDialogClickListener(callBack);
			mInteractiveDlg.show();
		}
	}

	
	// 释放handler中的内存
	private void releaseHandler() {
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onUIFinish() {
		finish();
	}

	@Override
	public void finish() {
		// Teardown runs here as well as in onDestroy so the dialog and pending messages are
		// cleared as soon as finish is requested; both steps tolerate repeated calls.
		onDone();
		releaseHandler(); 
		super.finish();
	}

	@Override
	protected void onDestroy() {
		onDone();
		releaseHandler(); 
		// Any exception from unregistering is swallowed so that super.onDestroy still runs.
		try {
			unregisterReceiver(mReceiver);
		}catch (Exception e){}
		super.onDestroy();
	}

	private boolean requestSDcardPermission() {
		if (PermissionsChecker.lacksPermission(this, WRITE_PERMISSION)) {
			BaseDialog.showPermissionDialog(this,
					getString(R.string.permission_sdcard), WRITE_PERMISSION,
					3, null);
			return false;
		} else {
			return true;
		}
	}

	class UIBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				// Network type 0 means disconnected and 2 means Wi-Fi; any other value is treated
				// as mobile data. The hook runs only when the type differs from the stored one,
				// then the new type is stored, so repeated broadcasts for the same state are
				// ignored.
				int realNet = Net.getNetWorkType(UIBase.this);
				if(net != realNet) {
					switch (realNet){
						case 0:
							onChangeToNone();
							break;
						case 2:
							onChangeToWifi();
							break;
						default:
							onChangeToMobile();
							break;
					}
					net = realNet;
				}
			}
			// Every activity of this type that is still registered receives this action and
			// finishes through onUIFinish.
			if(intent.getAction().equals("bd_kkylive_exit")){
				onUIFinish();
			}
		}
	}
}

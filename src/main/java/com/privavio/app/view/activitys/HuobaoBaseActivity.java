/*
 * Shared base screen that builds each subclass's layout, sets up the title bar, and runs a chained
 * runtime-permission check. onCreate takes the layout id and title text from the subclass, injects
 * views, adds the screen to ExitUtil's pool, and styles the bar. Both the back logo and the title
 * text close the screen. After that it calls init(). requestPermission checks phone state, then
 * location, then storage, and stops at the first missing one. onRequestPermissionsResult picks the
 * chain up again from the request code the dialog used.
 */
package com.privavio.app.view.activitys;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbBottomBar;
import com.ab.view.titlebar.AbTitleBar;
import com.huobao.zhangying.R;
import com.privavio.app.base.dialog.BaseDialog;
import com.privavio.app.base.utils.ExitUtil;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.utils.PermissionsChecker;
import com.privavio.app.utils.Utils;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public abstract class HuobaoBaseActivity extends AbActivity {
	protected Context context;
	protected KKYApp application;
	private boolean check_address;
	private boolean check_sdcard;
	private boolean check_tel;
	protected AbTitleBar mAbTitleBar = null;
	// 获取底部栏
	protected AbBottomBar mAbBottomBar = null;;
	protected Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getContentView() runs before savedInstanceState is stored and before any field below is
		// set, so a subclass's layout id must not depend on them.
		setAbContentView(getContentView());
		this.savedInstanceState = savedInstanceState;
		// Injection runs after the content view is set, so the annotated views can be found in it.
		x.view().inject(this);
		ExitUtil.getInstant().addToPool(this);

		// abApplication comes from AbActivity; the cast throws ClassCastException unless the app's
		// Application class is KKYApp.
		application = (KKYApp) abApplication;
		context = this;
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
		mAbBottomBar = getBottomBar();
		// getTitleText() is called twice here; a null title is shown as an empty string.
		mAbTitleBar.setTitleText(getTitleText() == null ? "" : getTitleText());
		mAbTitleBar.setPadding(10, 0, 10, 0);
		mAbTitleBar.setGravity(Gravity.CENTER_VERTICAL);
		mAbTitleBar.getTitleTextButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mAbTitleBar.setVisibility(View.VISIBLE);
		mAbTitleBar.getTitleTextButton().setGravity(Gravity.CENTER_VERTICAL);
		// This runs after the shared bar settings, so an override can restyle the bar without
		// those settings overwriting it.
		changeQuanziTitle();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						
				finish();
			}
		});

		mAbTitleBar.getTitleTextButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						
				finish();
			}
		});
		
		// init() runs last, once context, application and the title and bottom bars are set, so
		// subclasses can rely on them there.
		init();
	}

	protected abstract int getContentView();

	protected abstract String getTitleText();

	protected abstract void init();

	@Override
	protected void onResume() {
		super.onResume();

	}

	// 调用检测权限方法

	public void requestPermission() {
		// Checks run only in the process whose name equals the fixed string below, so other
		// processes skip them. Any exception is swallowed and silently ends the check.
		try {
			int pid = android.os.Process.myPid();
			String processAppName = ((KKYApp) this.getApplication()).getAppName(pid);
			if (processAppName == null || !processAppName.equalsIgnoreCase("com.huobao.zhangying")) {
				return;
			}
			// Each request method returns false and shows a dialog when its permission is missing,
			// which breaks the chain at that step. Below Android M nothing is checked.
			if (isCheckPermission()) {
				LogUtil.e("   ==========================" + getLocalClassName());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					//内存卡   权限，读取手机状态权限，以及定位权限
					  if(!requestTelPermission()){
					  }else {
						  if (requestAddressPermission()) {
							  if (requestSDcardPermission()) {
	
							  }
							  ;
						  }
					  }
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	/**
	 * 检测读取手机状态权限
	 */
	public boolean requestTelPermission() {
		// Returns true when READ_PHONE_STATE is already held. Otherwise it shows the dialog with
		// request code 1, which onRequestPermissionsResult matches.
		boolean request = true;

		if (PermissionsChecker.lacksPermission(this, Manifest.permission.READ_PHONE_STATE)) {
			BaseDialog.showPermissionDialog(this, getString(R.string.permission_tel),
					Manifest.permission.READ_PHONE_STATE, 1, null);

			request = false;

		}
		return request;
	}

	/**
	 * 检测读取定位状态权限
	 */
	private boolean requestAddressPermission() {
		boolean request = true;
		// Same pattern for location, with request code 2.
		if (PermissionsChecker.lacksPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			BaseDialog.showPermissionDialog(this, getString(R.string.permission_address),
					Manifest.permission.ACCESS_FINE_LOCATION,
					2, null);
			request = false;
		}
		return request;
	}

	/**
	 * 检测写入存储卡权限
	 */
	private boolean requestSDcardPermission() {
		boolean request = true;
		// Same pattern for storage, with request code 3, the last step of the chain.
		if (PermissionsChecker.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			BaseDialog.showPermissionDialog(this, getString(R.string.permission_sdcard),
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					3, null);
			request = false;
		}
		return request;
	}

	/**
	 * Subclasses override this to return false, which makes requestPermission skip every check on
	 * that screen.
	 */
	protected boolean isCheckPermission() {

		return true;
	}

	protected void changeQuanziTitle() {
		mAbTitleBar.setLogo(R.drawable.selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#F8F8F8"));
		mAbTitleBar.getTitleTextButton().setTextColor(Color.parseColor("#333333"));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 resumes after the phone-state step: once it is granted, the update check runs and
		// location is checked next. Code 2 moves on to storage. Code 3 and any other code end the
		// chain here.
		if (requestCode == 1) {
			if (requestTelPermission()) {
				Utils.checkUpdate(this,getCheckShowMsg());
				requestAddressPermission();

			}
		} else if (requestCode == 2) {
			if (requestAddressPermission()) {
				requestSDcardPermission();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Passed to Utils.checkUpdate once phone state is granted; subclasses override it to return
	 * true.
	 */
	protected boolean getCheckShowMsg(){
		return false;
	}

}

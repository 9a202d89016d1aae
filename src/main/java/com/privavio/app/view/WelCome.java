/*
 * Decides where the app starts. Users with no stored id, or with no logged-in IM user, go to
 * Login. Other users get an IM login attempt when no AV context exists, then see a welcome screen
 * that opens Main after three seconds or on a tap. The activity also listens for IM status changes
 * and sends the user to ForceLoginOut when forced offline or when the signature expires outside a
 * live room.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.huobao.zhangying.R;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.MySelfInfo;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

import de.greenrobot.event.EventBus;

public class WelCome extends UIBase implements View.OnClickListener, TIMUserStatusListener {

	protected static final String TAG = "WelCome";

	private static final int WELCOME_FINISH = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TIMManager.getInstance().setUserStatusListener(this);
		if (isGotoLogin()) {
			gotoLogin();
		} else {
			if (QavsdkControl.getInstance().getAVContext() == null) {
				EnterRoomChecker.getInstance().IMLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
			}
			// When this activity is not the root of its task, it closes at once instead of showing
			// the welcome screen over an existing task.
			if (!isTaskRoot()) {
				finish();
			} else {
				setContentView(R.layout.welcome);
				// After 3000 ms, WELCOME_FINISH reaches handleMsg, which calls goHome.
				handler.sendEmptyMessageDelayed(WELCOME_FINISH, 3000);
				findViewById(R.id.welcome_image).setOnClickListener(this);
			}
		}
	}

	public boolean isGotoLogin() {
		return MySelfInfo.getInstance().getId() == null || TIMManager.getInstance().getLoginUser() == null;
	}

	@Override
	public void onForceOffline() {
		// Inside a live room no exit screen opens here, but the broadcast and event are sent
		// either way.
		if (!CurLiveInfo.isInRoom) {
			forceExit(getString(R.string.login_force_out));
		}
		sendBroadcast(new Intent("bd_kkylive_exit"));
		EventBus.getDefault().post(new ForceLoginOut());
	}

	@Override
	public void onUserSigExpired() {
		if (!CurLiveInfo.isInRoom) {
			forceExit(getString(R.string.login_expired));
		}
	}

	public void forceExit(String msg) {
		Intent it = new Intent(this, ForceLoginOut.class);
		it.putExtra("exit_msg", msg);
		startActivity(it);
		finish();
	}

	private void goHome() {
		Intent it = new Intent(this, Main.class);
		startActivity(it);
		finish();
	}

	private void gotoLogin() {
		Intent it = new Intent(this, Login.class);
		startActivity(it);
		finish();
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case WELCOME_FINISH:
			goHome();
		}
	}

	@Override
	public void onClick(View v) {
		// The pending delayed message is removed so that goHome does not run a second time.
		handler.removeCallbacksAndMessages(null);
		goHome();
	}

	@Override
	public void finish() {
		// Clearing the handler stops the delayed message from starting Main after this activity
		// has already left, for example through forceExit.
		handler.removeCallbacksAndMessages(null);
		super.finish();
	}
}

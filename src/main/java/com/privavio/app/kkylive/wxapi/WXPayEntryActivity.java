/*
 * Receives WeChat's pay result. onCreate hands the launching intent to the app-wide WeChat API
 * object, which calls back onResp. onResp maps the result code to a WeiXinPayEvent state, posts
 * the event on the default EventBus and closes the activity.
 */
package com.privavio.app.kkylive.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.event.WeiXinPayEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果：微信支付完成后回到本应用的 wxapi.WXPayEntryActivity，结果以 WeiXinPayEvent 发出
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity is passed as the handler, so the result arrives in onResp below;
		// KKYApp.mWeiXinAPI must be set before this screen opens.
		KKYApp.mWeiXinAPI.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any code other than ERR_OK or ERR_USER_CANCEL stays PAY_ERR and carries resp.errStr.
		int state = WeiXinPayEvent.PAY_ERR;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			state = WeiXinPayEvent.PAY_SUCCESS;
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			state = WeiXinPayEvent.PAY_CANCEL;
		}
		EventBus.getDefault().post(new WeiXinPayEvent(state, resp.errStr));
		// Runs after the post, so subscribers already have the result when the screen closes.
		finish();
	}
}

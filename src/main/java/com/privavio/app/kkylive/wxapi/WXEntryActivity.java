/*
 * Receives WeChat SDK callbacks and turns a successful login authorization into user profile data
 * posted on the EventBus. onCreate and onNewIntent hand each incoming intent to handleIntent,
 * which calls back onReq or onResp. An auth code from a SendAuth response is exchanged over HTTP
 * for an access token, and that token plus the openid are then passed to getUserInfo. Outcomes are
 * reported as WeiXinEvent: -1 for denial, cancellation or failure, 2 with the user's identifiers
 * and nickname, and 3 for any response that is not an auth response. authCode and refreshToken are
 * static, so they outlive each activity instance.
 */
package com.privavio.app.kkylive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.event.WeiXinEvent;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpCallback;
import com.privavio.app.utils.KKYUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Static, so it is filled from KKYApp.mWeiXinAPI by the first onCreate and then reused by
	 * every later instance.
	 */
	public static IWXAPI api;
	public static final String TAG = WXEntryActivity.class.getSimpleName();
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	public static final Gson gson = new Gson();
	private static final String API_GET_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	private static final String API_GET_USER = "https://api.weixin.qq.com/sns/userinfo?";
	private static final String API_REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";
	private static String authCode;
	private static String refreshToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must be set before handleIntent; onNewIntent relies on onCreate having done this
		// already.
		if (api == null) {
			api = KKYApp.mWeiXinAPI;
		}
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this newest one, not the one
		// that created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq req) {

		switch (req.getType()) {
		default:
			break;
		}

	}
	@Override
	public void onResp(BaseResp resp) {

		// Only auth responses take the login path; error codes not listed below fall to the
		// default branch, which neither posts an event nor finishes.
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp r = (SendAuth.Resp) resp;
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					//发送取消
					EventBus.getDefault().post(new WeiXinEvent(-1));
					authCode = null;
					refreshToken = null;
					finish();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					//发送取消
					EventBus.getDefault().post(new WeiXinEvent(-1));
					authCode = null;
					refreshToken = null;
					finish();
					break;
				case BaseResp.ErrCode.ERR_OK:
					//发送成功
					authCode = r.code;
					// With no code, failure is posted and a fresh authorization request for the
					// snsapi_userinfo scope is sent before this activity closes.
					if (authCode == null) {
						EventBus.getDefault().post(new WeiXinEvent(-1));//授权失败
						boolean reAuth = true;
						if (reAuth) {
							final SendAuth.Req req = new SendAuth.Req();
							req.scope = "snsapi_userinfo";
							req.state = "5227311980";
							api.sendReq(req);
						}
						finish();
					} else {
						// This local StringBuffer shadows the static api field inside this branch.
						// The query is appid, secret, code, then grant_type=authorization_code.
						StringBuffer api = new StringBuffer(API_GET_TOKEN);
						api.append("appid=").append("YOUR_WX_APP_ID").append("&");
						api.append("secret=").append("YOUR_WX_APP_SECRET").append("&");
						api.append("code=").append(authCode).append("&");
						api.append("grant_type=").append("authorization_code");
						OKHttp.get(api.toString(), TAG, new OKHttpCallback(true) {
							@Override
							public void onSuccess(String str) {

                                KKYUtil.log(TAG, "获取微信凭证(access_token)结果:" + (str != null));
								// Cleared before parsing, so any failed exchange leaves no token
								// from an earlier login.
								refreshToken = null;
								if (str != null) {
									WXAuthInfo bean = null;
									try {
										bean = gson.fromJson(str, WXAuthInfo.class);
									} catch (JsonParseException e) {
										KKYUtil.log(TAG, e.getMessage());
									}
									if (bean != null) {
										//成功
										if (bean.getErrcode() == null) {
											refreshToken = bean.getRefresh_token();
											//获取用户信息
											getUserInfo(bean.getAccess_token(), bean.getOpenid());
										} else {//失败
											EventBus.getDefault().post(new WeiXinEvent(-1));//授权失败
										}
									} else {
										EventBus.getDefault().post(new WeiXinEvent(-1));//授权失败
									}
								}
								// Runs for every success callback; when str is null no event is
								// posted at all.
								finish();
							}

							@Override
							public void onErr(String str) {
								EventBus.getDefault().post(new WeiXinEvent(-1));//授权失败
								refreshToken = null;
								KKYUtil.log(TAG, str);
								finish();
							}
						});
					}
					break;
				default:
					break;
			}

		} else {
			// Any non-auth response posts event 3 and closes, whatever its errCode.
			switch (resp.errCode) {
				default:
					EventBus.getDefault().post(new WeiXinEvent(3));
					finish();
					break;
			}
		}
	}


	/**
	 * Does nothing unless both an auth code and a refresh token are held. A reply without errcode
	 * posts nothing, and one with errcode posts -1 and drops the token.
	 */
	private void refreshToken() {
		if (authCode != null && refreshToken != null) {
			StringBuffer api = new StringBuffer(API_REFRESH_TOKEN);
			api.append("appid=").append("YOUR_WX_APP_ID").append("&");
			api.append("refresh_token=").append(refreshToken).append("&");
			api.append("code=").append(authCode).append("&");
			api.append("grant_type=").append("refresh_token");
			OKHttp.get(api.toString(), TAG, new OKHttpCallback(true) {
				@Override
				public void onSuccess(String str) {

					KKYUtil.log(TAG, "刷新微信接口调用凭证(access_token)结果:" + (str != null));
					finish();
					if (str != null) {
						WXAuthInfo bean = null;
						try {
							bean = gson.fromJson(str, WXAuthInfo.class);
						} catch (JsonParseException e) {
							EventBus.getDefault().post(new WeiXinEvent(-1));//授权失败
						}
						if (bean != null) {
							//失败
							if (bean.getErrcode() != null) {
								EventBus.getDefault().post(new WeiXinEvent(-1));
								refreshToken = null;
							}
						} else {
							EventBus.getDefault().post(new WeiXinEvent(-1));//授权失败
						}
					}
				}

				@Override
				public void onErr(String str) {
					EventBus.getDefault().post(new WeiXinEvent(-1));//授权失败
                    KKYUtil.log(TAG, str);
					finish();
				}
			});
		}
	}

	/**
	 * On a clean reply, posts event 2 with unionid, openid twice, then nickname. An errcode reply
	 * also drops the stored refresh token, and a null body posts nothing.
	 */
	private void getUserInfo(String accessToken, String openID) {
		StringBuffer api = new StringBuffer(API_GET_USER);
		api.append("access_token=").append(accessToken).append("&");
		api.append("openid=").append(openID);
		OKHttp.get(api.toString(), TAG, new OKHttpCallback(true) {
			@Override
			public void onSuccess(String str) {

				KKYUtil.log(TAG, "获取微信用户信息结果:" + str);
				if (str != null) {
					WXUserInfo bean = null;
					try {
						bean = gson.fromJson(str, WXUserInfo.class);
					} catch (JsonParseException e) {
						KKYUtil.log(TAG, e.getMessage());
					}
					if (bean != null) {
						if (bean.getErrcode() == null) {
							EventBus.getDefault().post(new WeiXinEvent(2,
									bean.getUnionid(), bean.getOpenid(), bean.getOpenid(), bean.getNickname()));
						} else {
							refreshToken = null;
							EventBus.getDefault().post(new WeiXinEvent(-1));//授权失败
						}
					} else {
						EventBus.getDefault().post(new WeiXinEvent(-1));//授权失败
					}
				}
			}

			@Override
			public void onErr(String str) {
				EventBus.getDefault().post(new WeiXinEvent(-1));//授权失败
			}
		});
	}
}

/*
 * Base activity for third-party sign-in. A subclass calls loginSina, loginWX, loginQQ or
 * loginInst, and each starts an SDK or web authorization and marks the attempt busy through
 * loginStart. Results come back through the Weibo auth callbacks, the QQ listeners or
 * onActivityResult, which work out an account id and a display name and hand them to the abstract
 * login together with a provider tag. Failures go to loginErr and cancellations to loginComplete,
 * and both clear the busy flag so a new attempt can start. init runs from onCreate and must come
 * before any login call, because it builds the Weibo handler and picks up the shared WeChat and QQ
 * API objects.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.response.InstUserData;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.supports.qq.QQLoginInfo;
import com.privavio.app.supports.qq.QQUserInfo;
import com.privavio.app.supports.sina.AccessTokenKeeper;
import com.privavio.app.supports.sina.User;
import com.privavio.app.supports.sina.UsersAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 第三方登陆实现基类
 *
 */
public abstract class BaseLogin extends UIBase implements WeiboAuthListener{
	public static final String TAG = "BaseLogin";
	/**
	 * Intent extra key: when any non-null string is stored under it, init sends the exit
	 * broadcast.
	 */
	public static final String LOGIN_OUT = "do_login_out";
	/** 微信ID */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/** 微信密钥 */
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	/** QQ ID */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/** 微博 APP KEY */
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	/**
	 * Shared parser for the QQ SDK responses, which are converted with toString and then parsed
	 * into QQLoginInfo or QQUserInfo.
	 */
	private static final Gson gson = new Gson();

	/*
	 * 第三方登陆ID
	 */
	protected static final String WX = "weixin";
	/**
	 * Provider tags passed as the first argument of login; in this class only WB, QQ and INST are
	 * actually sent.
	 */
	protected static final String WB = "weibo";
	protected static final String QQ = "qq";
	protected static final String FB = "facebook";
	protected static final String GOOGLE = "google";
	protected static final String TWITTER = "twitter";
	protected static final String INST = "inst";

	/**
	 * Request codes dispatched in onActivityResult in the same if-chain as the QQ SDK's
	 * REQUEST_LOGIN and REQUEST_APPBAR, so an equal value would be caught by whichever branch
	 * comes first.
	 */
	protected static final int INST_OAUTH_REQUEST_CODE = 1;
	protected static final int GOOGLE_OAUTH_REQUEST_CODE = 2;
	protected static final int ACCOUNT_LOGIN_REQUEST_CODE = 3;
	/**
	 * Busy flag, true from loginStart until loginErr or loginComplete; the entry points that check
	 * it return at once while it is set, so one attempt does not overlap another.
	 */
	protected boolean isLoginPro = false;
	/** 微信登陆API */
	private static IWXAPI WXApi;
	/** QQ登陆API */
	public static Tencent mQQ;

	/**
	 * 微博授权回调地址
	 */
	private static final String SINA_REDIRECT = "https://api.weibo.com/oauth2/default.html";
	/**
	 * Comma-separated Weibo permissions joined into one string and passed with the auth info in
	 * init.
	 */
	private static final String SINA_SCOPE = "email," + "direct_messages_read," + // 读取用户私信
			"direct_messages_write," + // 发送和删除私信
			"friendships_groups_read," + // 读取好友分组
			"friendships_groups_write," + // 添加，删除和编辑好友分组
			"statuses_to_me_read," + // 获取@当前登录用户的微博
			"follow_app_official_microblog," + // 关注官方微博
			"invitation_write"; // 批量邀请用户参与微博

	/** Twitter consumer key */
	private static final String T_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	/** Twitter consumer secret */
	private static final String T_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/** 微博登陆类 */
	private UsersAPI sinaUsersAPI;// 微博API对象
	private AuthInfo sinaAuthInfo;// 微博授权信息
	private SsoHandler sinaSsoHandler;// SSO授权对象
	private Oauth2AccessToken sinaAccessToken;// 微博登陆实例，包含AccessToken

	/** QQ登陆类 */
	private UserInfo mQQUserInfo;

	/**
	 * Records whether the current attempt is a Weibo one: loginSina sets it and the other started
	 * logins clear it.
	 */
	private boolean isLoginSina = false;
	
	/**
	 * 微博用户信息回调
	 */
	private RequestListener sinaUserInfoListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// An empty body and an unparseable user both end in loginErr; only a parsed user
			// reaches login, with its id and screen name.
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i(TAG, response);
				// 调用User#parse将JSON串解析成User对象
				User user = User.parse(response);
				if (user != null) {
					login(WB, user.id, user.screen_name);
				} else {
					loginErr(getString(R.string.login_failed));
				}
			} else {
				loginErr(getString(R.string.login_failed));
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			loginErr(getString(R.string.login_failed) + e.getMessage());
		}
	};

	/**
	 * QQ用户信息回调
	 */
	class QQIUiListener implements IUiListener {
		/**
		 * The id given to login comes from this field, because the profile response is only read
		 * for the nickname.
		 */
		private String openId;

		QQIUiListener(String openId) {
			this.openId = openId;
		}

		@Override
		public void onComplete(Object userInfo) {
			if (userInfo == null) {
				loginErr(getString(R.string.login_failed));
			} else {
				QQUserInfo info = null;
				try {
					// If parsing fails, info stays null, so the null branch below also runs after
					// the catch.
					info = gson.fromJson(userInfo.toString(), QQUserInfo.class);
				} catch (JsonParseException e) {
					loginErr(getString(R.string.login_failed));
				}
				if (info != null) {
					login(QQ, openId, info.getNickname());
				} else {
					loginErr(getString(R.string.login_failed));
				}
			}
		}

		@Override
		public void onError(UiError uiError) {
			loginErr(getString(R.string.login_failed));
		}

		@Override
		public void onCancel() {
			// Cancelling is not treated as an error; it only clears the busy flag.
			loginComplete();
		}
	}

	/**
	 * Callback for the QQ login step itself; once a valid session exists it starts a second
	 * request for the profile, which QQIUiListener handles.
	 */
	IUiListener QQListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			if (response == null) {
				loginErr(getString(R.string.login_failed));
			} else {
				QQLoginInfo result = null;
				try {
					result = gson.fromJson(response.toString(), QQLoginInfo.class);
				} catch (JsonParseException e) {
					loginErr(getString(R.string.login_failed));
				}
				if (result != null) {
					String token = result.getAccess_token();
					String expires = result.getExpires_in();
					String openId = result.getOpenid();
					// All three fields are required: the token and expiry set up the session, and
					// openId becomes the account id.
					if (TextUtils.isEmpty(token) || TextUtils.isEmpty(expires) || TextUtils.isEmpty(openId)) {
						loginErr(getString(R.string.login_failed));
					} else {
						// The token is stored on the shared Tencent instance first, so the
						// isSessionValid check and getQQToken below can see it.
						mQQ.setAccessToken(token, expires);
						mQQ.setOpenId(openId);
						if (null != mQQ && mQQ.isSessionValid()) {
							mQQUserInfo = new UserInfo(BaseLogin.this, mQQ.getQQToken());
							mQQUserInfo.getUserInfo(new QQIUiListener(openId));
						} else {
							loginErr(getString(R.string.login_failed));
						}
					}
				}
			}
		}

		@Override
		public void onError(UiError uiError) {
			loginErr(getString(R.string.login_failed));
		}

		@Override
		public void onCancel() {
			loginComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// 微博登陆
		sinaAuthInfo = new AuthInfo(this, SINA_APP_KEY, SINA_REDIRECT, SINA_SCOPE);
		sinaSsoHandler = new SsoHandler(this, sinaAuthInfo);
		// A Weibo token saved from an earlier run lets sinaUsersAPI be built now; otherwise
		// onComplete builds it once a new token arrives.
		sinaAccessToken = AccessTokenKeeper.readAccessToken(this);
		if (sinaAccessToken.isSessionValid()) {
			sinaUsersAPI = new UsersAPI(this, SINA_APP_KEY, sinaAccessToken);
		}

		// 微信登陆
		WXApi = KKYApp.mWeiXinAPI;

		// QQ登陆
		if (mQQ == null) {
			// mQQ is static, so the application's instance is copied only while it is null and is
			// then shared by every BaseLogin activity.
			mQQ = KKYApp.getInstance().mQQ;
		}

		// Facebook登陆
		initFacebook();

		// Twitter登陆
		initTwitter();

		// Google登陆
		initGoogle();

		// Any non-null value under LOGIN_OUT triggers the exit broadcast as this screen is
		// created.
		if (getIntent().getStringExtra(LOGIN_OUT) != null) {
			// 发送登出广播
			sendBroadcast(new Intent("bd_kkylive_exit"));
		}

	}

	/**
	 * 初始化facebook
	 */
	private final void initFacebook() {
	}

	/**
	 * 初始化Twitter
	 */
	private final void initTwitter() {
	}

	/**
	 * 初始化Google
	 */
	private final void initGoogle() {
	}

	/*
	 * Facebook授权.
	 */
	protected final void loginFaceBook() {
	}

	/*
	 * Twitter授权
	 */
	protected final void loginTwitter() {
		if (isLoginPro == true) {
			return;
		}
	}

	/*
	 * INST授权
	 */
	protected final void loginInst() {
		if (isLoginPro == true) {
			return;
		}
		// 发起授权请求
		Intent inst_intent = new Intent(this, InstOauthWeb.class);
		// The result comes back in onActivityResult under INST_OAUTH_REQUEST_CODE, with the user
		// JSON in the inst_user_info_json extra.
		startActivityForResult(inst_intent, INST_OAUTH_REQUEST_CODE);
		isLoginSina = false;
		loginStart();
	}

	/*
	 * Google授权
	 */
	protected final void loginGooglePlus() {
	}

	/**
	 * 微博登录
	 */
	protected void loginSina() {
		if (isLoginPro == true) {
			return;
		}
		// When the Weibo app is missing, the attempt fails before loginStart, so the busy flag is
		// never set.
		if (!sinaSsoHandler.isWeiboAppInstalled()) {
			loginErr(getString(R.string.login_sina_not_install));
		} else {
			// The outcome arrives through this class's onComplete, onCancel or onWeiboException.
			sinaSsoHandler.authorize(this); // 授权验证
			isLoginSina = true;
			loginStart();
		}
	}

	/**
	 * 微信登录
	 */
	protected void loginWX() {
		if (isLoginPro == true) {
			return;
		}
		if (!WXApi.isWXAppInstalled()) {
			loginErr(getString(R.string.login_wechat_not_install));
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state is the current time in milliseconds, written as decimal text.
			req.state = System.currentTimeMillis() + "";
			WXApi.sendReq(req);
			isLoginSina = false;
			loginStart();
		}
	}

	/**
	 * QQ登录
	 */
	protected void loginQQ() {
		if (isLoginPro == true) {
			return;
		}
		// The SDK reports to QQListener, either directly or through Tencent.onActivityResultData
		// in onActivityResult.
		mQQ.login(this, "all", QQListener);
		isLoginSina = false;
		loginStart();
	}

	/** 微博授权回调 */
	@Override
	public void onComplete(Bundle values) {
		sinaAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (sinaAccessToken.isSessionValid()) {
			// The uid arrives as a decimal string and is parsed to a long for UsersAPI.show; text
			// that is not numeric would throw NumberFormatException here.
			long uid = Long.parseLong(sinaAccessToken.getUid());
			// Reuses the instance built in init when a saved token was valid there.
			if (sinaUsersAPI == null) {
				sinaUsersAPI = new UsersAPI(this, SINA_APP_KEY, sinaAccessToken);
			}
			sinaUsersAPI.show(uid, sinaUserInfoListener);
		} else {
			loginErr(getString(R.string.login_failed));
		}
	}

	/** 微博授权取消 */
	@Override
	public void onCancel() {
		loginComplete();
	}

	/** 微博授权错误 */
	@Override
	public void onWeiboException(WeiboException e) {
		loginErr(getString(R.string.login_failed));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful account login closes this screen; any other result leaves it open.
		if (requestCode == ACCOUNT_LOGIN_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// 关闭activity
				finish();
			}
		} else if (requestCode == Constants.REQUEST_LOGIN || requestCode == Constants.REQUEST_APPBAR) {
			// QQ results are handed back to the SDK, which then calls QQListener.
			Tencent.onActivityResultData(requestCode, resultCode, data, QQListener);
		} else if (requestCode == INST_OAUTH_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String inst_user_info_json = data.getStringExtra("inst_user_info_json");
				if (!TextUtils.isEmpty(inst_user_info_json)) {
					try {
						// Malformed JSON and a null data object both end in loginErr; the
						// NullPointerException catch covers getData returning null.
						InstUserData inst_user = OKHttp.GSON.fromJson(inst_user_info_json, InstUserData.class);
						login(INST, inst_user.getData().getId(), inst_user.getData().getUsername());
					} catch (JsonParseException e) {
						loginErr(getString(R.string.login_failed));
						e.printStackTrace();
					} catch (NullPointerException e) {
						loginErr(getString(R.string.login_failed));
						e.printStackTrace();
					}
				} else {
					loginErr(getString(R.string.login_failed));
				}
			} else {
				// A non-OK result from the web flow counts as a cancel and only clears the busy
				// flag.
				loginComplete();
			}
		} else if (requestCode == GOOGLE_OAUTH_REQUEST_CODE) {
			// Only a non-OK result is acted on here, by clearing the busy flag.
			if (resultCode != RESULT_OK) {
				loginComplete();
			}
		}

	}

	/**
	 * Subclasses finish sign-in here with a provider tag, the provider's account id and a display
	 * name; the callbacks above do not clear isLoginPro before calling it.
	 */
	protected abstract void login(String reg, String uuid, String name);

	@Override
	public void onUIFinish() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	protected void loginStart() {
		isLoginPro = true;
	}

	/**
	 * The base version only clears the busy flag and ignores info, so an override must call super
	 * or clear the flag itself.
	 */
	protected void loginErr(String info) {
		isLoginPro = false;
	}

	protected void loginComplete() {
		isLoginPro = false;
	}


}

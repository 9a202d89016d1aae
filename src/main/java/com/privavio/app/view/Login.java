/*
 * Offers phone sign-in or third-party sign-in. Every third-party path ends in login(), which posts
 * the provider tag, the id and the name to the server. A good reply fills the shared MySelfInfo
 * and caches it, then logs into Tencent IM with the returned signature. This activity is its own
 * IM callback, so onSuccess or onError carries the flow on. Main opens only after IM succeeds and
 * the AV SDK starts; any failure goes to loginErr, which also shows the message at the top.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.huobao.zhangying.R;
import com.privavio.app.config.HttpConfig;
import com.privavio.app.model.LoginModeContent;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.event.WeiXinEvent;
import com.privavio.app.model.response.LoginMode;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.push.MessageEvent;
import com.privavio.app.push.PushUtil;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.WindowLayout;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMUser;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 登录方式选择：手机号登录（LoginByPhone），或 QQ、微信、微博、Instagram 第三方登录（BaseLogin）。
 * 第三方授权拿到的 id 与昵称交给后台快速登录，成功后登录IM并进入首页。
 */
public class Login extends BaseLogin implements View.OnClickListener, TIMCallBack {
    public static final String TAG = "Login";

    // 腾讯云 IM / AV SDK 的应用 ID 与帐号类型
    private final static int SDK_APPID = 0;
    private final static int SDK_ACCOUNT_TYPE = 0;

    private WindowLayout mainView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mainView = (WindowLayout) findViewById(R.id.login_root_view);
        findViewById(R.id.login_phone_btn).setOnClickListener(this);
        findViewById(R.id.login_qq_btn).setOnClickListener(this);
        findViewById(R.id.login_wx_btn).setOnClickListener(this);
        findViewById(R.id.login_wb_btn).setOnClickListener(this);
        findViewById(R.id.login_ins_btn).setOnClickListener(this);
        // Needed so that WeChat results reach onWeiXinLogin; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_phone_btn:
                // 手机登录成功后 LoginByPhone 返回 RESULT_OK，BaseLogin 随之关闭本页
                startActivityForResult(new Intent(this, LoginByPhone.class), ACCOUNT_LOGIN_REQUEST_CODE);
                break;
            case R.id.login_qq_btn:
                loginQQ();
                break;
            case R.id.login_wx_btn:
                loginWX();
                break;
            case R.id.login_wb_btn:
                loginSina();
                break;
            case R.id.login_ins_btn:
                loginInst();
                break;
        }
    }

    /**
     * 微信授权结果（WXEntryActivity 发出）：2 拿到用户，-1 失败
     */
    @Subscribe
    public void onWeiXinLogin(WeiXinEvent event) {
        // Codes other than 2 and -1 are ignored.
        if (event.getCode() == 2) {
            login(WX, event.getUnionId(), event.getNickName());
        } else if (event.getCode() == -1) {
            loginErr(getString(R.string.login_failed));
        }
    }

    /**
     * 第三方帐号登录后台
     */
    @Override
    protected void login(String reg, String uuid, String name) {
        OKHttpParam param = OKHttpParam.builder();
        param.put("reg", reg);
        param.put("uuid", uuid);
        param.put("name", name);
        // The body is sent as JSON, and the reply is parsed into LoginMode before either callback
        // runs.
        OKHttp.post(HttpConfig.API_LOGIN, param.jsonParam(), TAG, new OKHttpUIHandler(LoginMode.class) {
            @Override
            public void onSuccess(Object model) {
                LoginMode m = (LoginMode) model;
                KKYUtil.log(TAG, "第三方登录结果:" + (m.getData() != null));
                // A reply without data counts as a failure even when the request itself succeeded.
                if (m.getData() != null) {
                    loginSuccess(m.getData());
                } else {
                    loginErr(getString(R.string.login_failed));
                }
            }

            @Override
            public void onErr(String errMsg) {
                loginErr(errMsg);
            }
        });
    }

    @Override
    protected void loginErr(String info) {
        super.loginErr(info);
        mainView.showTopMsg(info);
    }

    private void loginSuccess(LoginModeContent result) {
        MySelfInfo me = MySelfInfo.getInstance();
        me.setId(result.getUserinfo().getUid());
        me.setUserSig(result.getSig());
        me.setNickName(result.getUserinfo().getNickname());
        me.setAvatar(result.getUserinfo().getAvatar());
        me.setSign(result.getUserinfo().getIntro());
        me.setCosSig(result.getCossig());
        me.setMobilenum(result.getUserinfo().getMobilenum());
        me.setSex(result.getUserinfo().getSex());
        me.setAddress(result.getUserinfo().getAddress());
        me.setVerifyState(result.getUserinfo().getApproved());
        me.setMerrage(result.getUserinfo().getMerrage());
        // Each numeric field is parsed on its own, so a bad value skips only that setter; for
        // example, a money value of "12.5" makes Long.parseLong throw and money stays as it was.
        try {
            me.setMyRoomNum(Integer.parseInt(result.getUserinfo().getRoomid()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            me.setMoney(Long.parseLong(result.getUserinfo().getMoney()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            me.setLvl(Integer.parseInt(result.getUserinfo().getLvl()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            me.setAge(Integer.parseInt(result.getUserinfo().getAge()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Cached before the IM login, so the saved profile stays even if the IM login then fails.
        me.writeToCache(this);

        TIMUser user = new TIMUser();
        // TIMUser takes the account type and app id as strings, while login takes the app id as an
        // int.
        user.setAccountType(String.valueOf(SDK_ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDK_APPID));
        user.setIdentifier(me.getId());
        // The server's UserSig authenticates this login; the result comes back to this activity's
        // onSuccess or onError.
        TIMManager.getInstance().login(SDK_APPID, user, me.getUserSig(), this);
    }

    /** IM登录失败 */
    @Override
    public void onError(int i, String s) {
        // The IM error code and text are dropped; the user sees the generic failure message.
        loginErr(getString(R.string.login_failed));
    }

    /** IM登录成功：关闭离线推送，启动音视频SDK后进入首页 */
    @Override
    public void onSuccess() {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        // Offline push is turned off on every successful IM login.
        settings.setEnabled(false);
        TIMManager.getInstance().configOfflinePushSettings(settings);
        // Both getInstance calls are made only for their side effect; their results are not kept.
        PushUtil.getInstance();
        MessageEvent.getInstance();
        // If the AV SDK does not start, this counts as a login failure and the user stays on this
        // screen.
        if (LoginByPhone.startAVSDK()) {
            loginComplete();
            startActivity(new Intent(this, Main.class));
            finish();
        } else {
            loginErr(getString(R.string.login_failed));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

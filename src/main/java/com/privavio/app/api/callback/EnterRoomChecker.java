/*
 * Logs the current user into the Tencent IM service and, once that succeeds, starts the
 * audio/video SDK. A single shared instance acts as its own login callback, and failures are only
 * logged.
 */
package com.privavio.app.api.callback;

import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.LoginByPhone;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

/**
 * 进入直播间前的认证：音视频环境没有启动时，后台重新登录IM并启动音视频SDK
 */
public class EnterRoomChecker implements TIMCallBack {

    private static final String TAG = "EnterRoomChecker";
    private static final int SDK_APPID = 0;
    private static final int SDK_ACCOUNT_TYPE = 0;
    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static EnterRoomChecker instance = new EnterRoomChecker();

    private EnterRoomChecker() {
    }

    public static EnterRoomChecker getInstance() {
        return instance;
    }

    /**
     * 以当前用户登录IM，成功后启动音视频SDK
     */
    public void IMLogin(String identify, String userSig) {
        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(SDK_ACCOUNT_TYPE));
        // The app id goes to login as a number and into the user record as a string.
        user.setAppIdAt3rd(String.valueOf(SDK_APPID));
        user.setIdentifier(identify);
        TIMManager.getInstance().login(SDK_APPID, user, userSig, this);
    }

    @Override
    public void onError(int code, String desc) {
        KKYUtil.log(TAG, "IM登录失败：" + code + "@" + desc);
    }

    @Override
    public void onSuccess() {
        // The SDK start is not retried here; its return value only goes into the log.
        KKYUtil.log(TAG, "IM登录成功，启动音视频SDK：" + LoginByPhone.startAVSDK());
    }
}

/*
 * Ends the session from a screen with no layout of its own. onCreate reads the reason text from
 * the intent and calls forceExit. forceExit clears the cached user data, stops the AV context,
 * fires a logout request whose result is only logged, and shows an alert with the reason. Clicking
 * the alert opens Login and finishes this activity.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;

public class ForceLoginOut extends UIBase {

    /**
     * Intent extra key for the message shown in the alert; it is null if the sender omits it.
     */
    public static final String REASON_MSG = "exit_msg";

    private String exitMsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitMsg = getIntent().getStringExtra(REASON_MSG);
        forceExit(exitMsg);
    }

    public void forceExit(String msg) {
        MySelfInfo.getInstance().clearCache(this);
        stopAVSDK();
        // The logout call does not block. Local cleanup has already happened and the alert appears
        // at once, whatever the server answers.
        OKHttp.post("http://api.example/?svc=account&cmd=logout", OKHttpParam.builder(false).jsonParam(),
                "loginOut", new OKHttpUIHandler(OKHttpResponseModel.class) {
                    @Override
                    public void onSuccess(Object model) {
                        OKHttpResponseModel m = (OKHttpResponseModel) model;
                        KKYUtil.log("退出登录成功结果：" + m.getResponseStr());
                    }

                    @Override
                    public void onErr(String errMsg) {
                        KKYUtil.log("退出登录失败：" + errMsg);
                    }
                });
        alert(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceLoginOut();
            }
        });
    }

    private void forceLoginOut() {
        // finish() after startActivity removes this screen, so pressing back does not return to
        // it.
        Intent login = new Intent(this, Login.class);
        startActivity(login);
        finish();
    }

    /**
     * 关闭的话音连接
     */
    public void stopAVSDK() {
        QavsdkControl.getInstance().stopContext();
    }
}

/*
 * Holds at most one audio/video context. setAVConfig stores the start parameters, startContext
 * replaces any running context with a new one, and stopContext ends it. Two flags let callers see
 * whether a start is still waiting for its callback or a stop is in progress.
 */
package com.privavio.app.controller.avcontroller;

import android.content.Context;

import com.privavio.app.utils.KKYUtil;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVError;

/**
 * 音视频上下文（AVContext）的启动与停止
 */
class AVContextControl {
    private static final String TAG = "AVContextControl";
    private Context mContext;
    private AVContext mAVContext = null;
    private AVContext.StartParam mConfig = null;
    private boolean mIsInStartContext = false;
    private boolean mIsInStopContext = false;

    AVContextControl(Context context) {
        mContext = context;
    }

    void setAVConfig(int appId, String accountType, String identifier, String sig) {
        mConfig = new AVContext.StartParam();
        mConfig.sdkAppId = appId;
        mConfig.accountType = accountType;
        mConfig.appIdAt3rd = String.valueOf(appId);
        mConfig.identifier = identifier;
        mConfig.userSig = sig;
    }

    /**
     * 启动上下文，返回 AVError 的结果码；启动失败时上下文为空
     */
    int startContext() {
        if (mConfig == null) {
            // Without a prior setAVConfig there is nothing to start.
            return AVError.AV_ERR_FAILED;
        }
        if (mAVContext != null) {
            // Any running context is stopped before a new one is created, so this holder never
            // keeps two.
            stopContext();
        }
        final AVContext context = AVContext.createInstance(mContext);
        // The start flag stays set until the asynchronous completion, or an immediate failure,
        // clears it.
        mIsInStartContext = true;
        int result = context.start(mConfig, new AVCallback() {
            @Override
            public void onComplete(int result) {
                mIsInStartContext = false;
                KKYUtil.log(TAG, "音视频上下文启动结果：" + result);
                // The identity check stops a late failure from clearing a context that was started
                // afterwards.
                if (result != AVError.AV_OK && mAVContext == context) {
                    mAVContext = null;
                }
            }
        });
        if (result == AVError.AV_OK) {
            // The context is kept as soon as start is accepted, before the completion result
            // arrives.
            mAVContext = context;
        } else {
            mIsInStartContext = false;
        }
        return result;
    }

    void stopContext() {
        if (mAVContext != null) {
            mIsInStopContext = true;
            mAVContext.stop();
            mAVContext = null;
            mIsInStopContext = false;
        }
    }

    boolean hasAVContext() {
        return mAVContext != null;
    }

    AVContext getAVContext() {
        return mAVContext;
    }

    String getSelfIdentifier() {
        // Null until setAVConfig has been called.
        return mConfig == null ? null : mConfig.identifier;
    }

    boolean getIsInStartContext() {
        return mIsInStartContext;
    }

    boolean getIsInStopContext() {
        return mIsInStopContext;
    }
}

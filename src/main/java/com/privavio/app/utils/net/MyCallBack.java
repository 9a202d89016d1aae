/*
 * Callback for xUtils requests in which every method does nothing, so a subclass overrides only
 * the methods it needs.
 */
package com.privavio.app.utils.net;

import org.xutils.common.Callback;

/**
 * xUtils 请求回调，子类只覆写需要的方法
 */
public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

    @Override
    public void onSuccess(ResultType result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}

package com.privavio.app.okhttp.https;

/**
 * Http.sendRequest 的回调，在主线程执行。
 */
public interface HttpListener {
    /**
     * @param result 服务器返回的 JSON，数据在 retval 字段
     */
    void onHttpSuccess(String result);

    /**
     * 网络失败或服务器拒绝（非 2xx）时调用
     */
    void onHttpError(String error);
}

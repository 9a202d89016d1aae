/*
 * Sends GET requests to the mall endpoint and hands the reply text back on the main thread. Each
 * entry of the parameter map becomes a query parameter, and the call runs asynchronously on one
 * shared OkHttpClient that gets a cookie jar for each call. Success and failure both pass through
 * one deliver step, which first closes the optional loading dialog and then calls HttpListener.
 * Callers get the instance from getInstant, and the two shorter sendRequest overloads fall back to
 * the fixed endpoint URL.
 */
package com.privavio.app.okhttp.https;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privavio.app.okhttp.KKYServerInterceptor;
import com.privavio.app.okhttp.cookies.OKHttpCookieManager;
import com.privavio.app.utils.KKYUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 商城接口 index.php?app=A&act=B：参数放在查询串里以 GET 发出，返回 {"done":..,"msg":..,"retval":..}。
 * 回调在主线程；isShowDialog 为 true 时请求期间显示加载框。
 */
public class Http {
    /**
     * 商城接口地址
     */
    private static final String URL = "http://app.liveserver.example/index.php";
    /**
     * Created on first use by getInstant and then kept for the rest of the process.
     */
    private static Http instant;
    /**
     * Every request is built from this client with newBuilder, so the interceptor and the 5 second
     * connect and read timeouts apply to each call.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new KKYServerInterceptor())
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper because OkHttp runs its callbacks on a background thread, while the
     * dialog and the listener must be used on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling it for the first time cannot each create an
     * instance.
     */
    public static synchronized Http getInstant() {
        if (instant == null) {
            instant = new Http();
        }
        return instant;
    }

    public void sendRequest(Context context, Map<String, String> params, HttpListener listener) {
        sendRequest(context, true, URL, params, listener);
    }

    public void sendRequest(Context context, boolean isShowDialog, Map<String, String> params, HttpListener listener) {
        sendRequest(context, isShowDialog, URL, params, listener);
    }

    public void sendRequest(Context context, boolean isShowDialog, String url, Map<String, String> params,
                            final HttpListener listener) {
        // The url must be an absolute http or https URL, because HttpUrl.parse returns null for
        // anything else.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // addQueryParameter percent-encodes both key and value, and the query keeps the map's
            // iteration order, which is insertion order for the LinkedHashMap built by
            // HttpUtil.getParams.
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpUrl request = builder.build();
        KKYUtil.log("请求接口：" + request);
        // The dialog is only shown for an Activity context, because a ProgressDialog needs an
        // activity window; in every other case it stays null and deliver skips it.
        final ProgressDialog dialog = isShowDialog && context instanceof Activity
                ? ProgressDialog.show(context, null, null) : null;
        // 带上登录会话（OKHttp 保存的 Cookie），商城接口据此认出用户
        client.newBuilder().cookieJar(new OKHttpCookieManager(context)).build()
                .newCall(new Request.Builder().url(request).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts land here, and the listener receives the
                // exception's toString text.
                deliver(false, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // string() reads the whole body; a read that fails partway is reported as an
                    // error instead of escaping the callback.
                    body = response.body().string();
                } catch (IOException e) {
                    deliver(false, String.valueOf(e));
                    return;
                }
                // A non-2xx reply still hands over its body text, but through onHttpError.
                deliver(response.isSuccessful(), body);
            }

            private void deliver(final boolean success, final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        if (success) {
                            listener.onHttpSuccess(result);
                        } else {
                            listener.onHttpError(result);
                        }
                    }
                });
            }
        });
    }
}

/*
 * Holds one shared OkHttpClient and the helpers that send requests through it. init must run
 * first: it builds the client with a cookie jar, KKYServerInterceptor and five-second connect and
 * read timeouts, then fills RESPONSE_ERR from string resources. Each send method enqueues its call
 * asynchronously, and the callback passed in (an OKHttpUIHandler, OKHttpCallback or
 * PicDownloadCallBack) receives the result on OkHttp's worker thread. The cancel methods walk the
 * same client's dispatcher, matching calls by the tag given when they were sent.
 */
package com.privavio.app.okhttp;

import android.content.Context;

import com.google.gson.Gson;
import com.huobao.zhangying.R;
import com.privavio.app.download.PicDownloadCallBack;
import com.privavio.app.okhttp.cookies.OKHttpCookieManager;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.utils.KKYUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * @desc 网络库操作类
 */
public class OKHttp {
    /**
     * Shared parser; OKHttpUIHandler uses it to turn response bodies into OKHttpResponseModel and
     * its subclasses.
     */
    public static final Gson GSON = new Gson();
    /**
     * Stays null until init runs; the send methods then do nothing and the callback is never
     * called, while both cancelRequest methods dereference it directly and so require init first.
     */
    private static OkHttpClient HTTP;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Maps a server error code string to a localized message; OKHttpUIHandler looks up a failed
     * response's errorCode here.
     */
    public static final Map<String, String> RESPONSE_ERR = new HashMap<>();

    /**
     * Calling init again builds a new client, and later cancels only reach calls made on that new
     * client.
     */
    public static void init(Context context) {
        HTTP = new OkHttpClient.Builder()
                .cookieJar(new OKHttpCookieManager(context))
                .addInterceptor(new KKYServerInterceptor())
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        parseErrMsg(context);
    }

    /**
     * post数据到服务器的接口，通过发起异步请求的
     *
     * @param url        接口地址
     * @param jsonParams 请求接口所需要的参数 OKHttp new Gson()
     * @param TAG        调用of请求接口所需要的参数,由调用这提供TAG,发起的请求通过这个Tag管理
     * @param uiCallback 请求成功,或者失败的回调 请求成功,服务器返回失败的回调也做了处理
     */
    public static void post(String url, String jsonParams, String TAG, OKHttpUIHandler uiCallback) {
        KKYUtil.log(TAG + "请求接口：" + url + "  参数：" + jsonParams);
        if (HTTP != null) {
            // The tag is what cancelRequest(String) compares against, and enqueue returns at once,
            // with the result delivered to uiCallback.
            HTTP.newCall(new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, jsonParams))
                    .tag(TAG).build())
                    .enqueue(uiCallback);
        }
    }

    /**
     * 发起子线程 异步get请求
     */
    public static void get(String url, String TAG, OKHttpUIHandler uiCallback) {
        // Parsed-model variant: the body goes through OKHttpUIHandler's errorCode check and model
        // parsing.
        if (HTTP != null) {
            HTTP.newCall(new Request.Builder()
                    .url(url)
                    .tag(TAG)
                    .build()).enqueue(uiCallback);
        }
    }

    /**
     * 发起子线程 异步get请求
     */
    public static void get(String url, String TAG, OKHttpCallback callback) {
        // Raw variant: OKHttpCallback hands over the body text without any parsing.
        if (HTTP != null) {
            HTTP.newCall(new Request.Builder()
                    .url(url)
                    .tag(TAG)
                    .build()).enqueue(callback);
        }
    }


    /**
     * 异步线程 发起请求，回调数据主线程执行 (需要为  post  params Request.Builder().post(RequestBody.create(JSON,GSON.toJson(params))))
     *
     * @param request
     * @param uiCallback
     */
    public static void post(Request request, OKHttpUIHandler uiCallback) {
        // The caller builds the whole Request, so the call carries a tag only if the caller set
        // one.
        if (HTTP != null) {
            Call call = HTTP.newCall(request);
            call.enqueue(uiCallback);
        }
    }

    /**
     * 下载图片  可根据业务更变
     *
     * @param url
     * @param callBack
     */
    public static void downloadPic(String url, PicDownloadCallBack callBack) {
        // The tag is callBack.getId(); cancelRequest(String) uses String.equals, so the download
        // is only found there when getId returns an equal String.
        if (HTTP != null) {
            HTTP.newCall(new Request.Builder()
                    .url(url)
                    .tag(callBack.getId())
                    .build()).enqueue(callBack);
        }
    }

    /**
     * 取消所有请求
     */
    public static void cancelRequest() {
        // Cancels every queued and running call on this client regardless of tag.
        HTTP.dispatcher().cancelAll();
    }

    /**
     * 根据tag取消请求
     *
     * @param TAG
     */
    public static void cancelRequest(String TAG) {
        // Queued and running calls are gathered into one list so both waiting and in-flight
        // requests are checked.
        List<Call> calls = new ArrayList<>();
        calls.addAll(HTTP.dispatcher().queuedCalls());
        calls.addAll(HTTP.dispatcher().runningCalls());

        for (Call c : calls) {
            // TAG.equals means a call with a null or non-String tag never matches, and a null TAG
            // throws; any exception from cancel is ignored.
            if (TAG.equals(c.request().tag())) try {
                c.cancel();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Codes are kept as strings, so a server errorCode must match exactly: "10001" finds
     * R.string.code_10001, while "12345" finds nothing and OKHttpUIHandler falls back to
     * "Err:12345". Repeated calls replace values rather than add entries.
     */
    public static void parseErrMsg(Context context) {
        RESPONSE_ERR.put("90000", context.getString(R.string.code_90000));
        RESPONSE_ERR.put("90001", context.getString(R.string.code_90001));
        RESPONSE_ERR.put("10001", context.getString(R.string.code_10001));
        RESPONSE_ERR.put("10002", context.getString(R.string.code_10002));
        RESPONSE_ERR.put("10003", context.getString(R.string.code_10003));
        RESPONSE_ERR.put("10004", context.getString(R.string.code_10004));
        RESPONSE_ERR.put("10005", context.getString(R.string.code_10005));
        RESPONSE_ERR.put("10006", context.getString(R.string.code_10006));
        RESPONSE_ERR.put("10007", context.getString(R.string.code_10007));
        RESPONSE_ERR.put("11001", context.getString(R.string.code_11001));
        RESPONSE_ERR.put("11002", context.getString(R.string.code_11002));
        RESPONSE_ERR.put("20001", context.getString(R.string.code_20001));
        RESPONSE_ERR.put("20002", context.getString(R.string.code_20002));
        RESPONSE_ERR.put("20003", context.getString(R.string.code_20003));
        RESPONSE_ERR.put("20004", context.getString(R.string.code_20004));
        RESPONSE_ERR.put("20005", context.getString(R.string.code_20005));
        RESPONSE_ERR.put("21001", context.getString(R.string.code_21001));
        RESPONSE_ERR.put("21002", context.getString(R.string.code_21002));
        RESPONSE_ERR.put("10008", context.getString(R.string.code_10008));
        RESPONSE_ERR.put("10009", context.getString(R.string.code_10009));
        RESPONSE_ERR.put("10010", context.getString(R.string.code_10010));
        RESPONSE_ERR.put("10011", context.getString(R.string.code_10011));
        RESPONSE_ERR.put("10012", context.getString(R.string.code_10012));
        RESPONSE_ERR.put("21003", context.getString(R.string.code_21003));
        RESPONSE_ERR.put("21004", context.getString(R.string.code_21004));

    }
}

/*
 * Writes the network library's error messages to the Android log under the OkHttp tag.
 */
package com.privavio.app.okhttp.zhy.http.okhttp.utils;

import android.util.Log;

/**
 * 网络库的日志
 */
public class L {
    private static final String TAG = "OkHttp";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

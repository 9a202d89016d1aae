// Stand-in for the Weibo SDK (com.sina.weibo.sdk): its log helper, writing to android.util.Log.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

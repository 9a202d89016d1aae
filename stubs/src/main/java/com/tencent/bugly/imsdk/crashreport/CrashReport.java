// Stand-in for Tencent Bugly's crash report service: reports nothing.
package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void postCatchedException(Throwable e) {
    }
}

package com.privavio.app.supports.qq;

import android.os.Handler;
import android.os.Looper;

/**
 * QQ 分享的调用在主线程发起
 */
public class TManager {

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}

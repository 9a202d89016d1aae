/*
 * Tracks open activities in a weakly held set so exitApp can finish them all at once. The shared
 * instance is created on first use.
 */
package com.privavio.app.base.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 记录打开的界面，退出应用时全部关闭
 */
public class ExitUtil {

    private static ExitUtil instance;
    // 弱引用，已销毁的界面不被留住
    private final Set<Activity> pool = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static ExitUtil getInstant() {
        if (instance == null) {
            instance = new ExitUtil();
        }
        return instance;
    }

    public void addToPool(Activity activity) {
        pool.add(activity);
    }

    public void exitApp(Context context) {
        // Looping over a copy lets finish() and garbage collection change the set without breaking
        // iteration.
        for (Activity activity : new ArrayList<>(pool)) {
            // Activities already finishing are skipped rather than finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        pool.clear();
        // The passed context is finished as well when it is an activity, even if it was never
        // pooled.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}

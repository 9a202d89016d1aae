// Stand-in for Tencent IM SDK's MsfSdkUtils: tells whether the current process is the app's main one.
package com.tencent.qalsdk.sdk;

import android.app.ActivityManager;
import android.content.Context;

public class MsfSdkUtils {
    /** 当前进程名与包名相同即主进程 */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null)
            return false;
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses())
            if (info.pid == pid)
                return context.getPackageName().equals(info.processName);
        return false;
    }
}

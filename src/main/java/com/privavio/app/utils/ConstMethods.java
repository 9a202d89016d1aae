package com.privavio.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ConstMethods {

    /**
     * 是否安装了包名为 pkgName 的应用
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

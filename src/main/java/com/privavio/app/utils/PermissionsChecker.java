/*
 * Reports whether the given context currently lacks a runtime permission.
 */
package com.privavio.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {

    /**
     * 是否缺少该权限
     */
    public static boolean lacksPermission(Context context, String permission) {
        // True only when the platform check returns PERMISSION_DENIED, so the caller can decide to
        // ask for it.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}

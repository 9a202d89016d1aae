/*
 * Holds one Activity in order to check a single runtime permission and to request it. The answer
 * comes later in that Activity's onRequestPermissionsResult, under the request code passed here.
 */
package com.privavio.app.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：检查与申请，结果回到该Activity的 onRequestPermissionsResult
 */
public class PermissionHelper {

    private Activity mActivity;

    public PermissionHelper(Activity activity) {
        this.mActivity = activity;
    }

    public boolean checkPermission(String permission) {
        // True only when the permission is granted now.
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void permissionsCheck(String permission, int requestCode) {
        // Asks whatever the current state is; requestCode tells this request apart in the result
        // callback.
        ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
    }
}

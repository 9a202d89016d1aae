/*
 * Handles taps on the download notification. When the broadcast with the notification's action
 * arrives and the download task has published its finished flag and file, it checks that the
 * archive is this app's package, signed the same as the installed copy, and only then opens the
 * system package installer on it.
 */
package com.privavio.app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

public class ClickNotifitionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.android.CLICK_NOTIFITION")) {
            // The download task sets both statics when it finishes and clears the flag when a
            // download starts, so a tap during a download does nothing.
            if (UpdateDownloadUtil.downloadFinish) {
                installAPK(context, UpdateDownloadUtil.apkPathFile);
            }
        }
    }

    private void installAPK(Context c, File path) {
        if (path == null || !hasAppSignature(c, path)) {
            return;
        }
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
        c.startActivity(i);
    }

    /**
     * A null archive, absent signatures or a different package name fail before the installed app
     * is looked up.
     */
    private boolean hasAppSignature(Context c, File path) {
        PackageManager pm = c.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !c.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}

/*
 * Downloads an update APK in the background, shows its progress in an ongoing notification and
 * hands the finished file to the system installer. downloadAPK keeps the context and starts a
 * DownloadTask. onPreExecute prepares the target file and the notification, doInBackground streams
 * the bytes to disk and onProgressUpdate turns byte counts into percentages. onPostExecute
 * installs the file and publishes it through two static fields that the notification receiver
 * reads. The installer is opened only when the archive has the running app's package name and
 * identical signatures.
 */
package com.privavio.app.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.huobao.zhangying.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.xutils.common.util.LogUtil;

public class UpdateDownloadUtil {

    private static UpdateDownloadUtil mDownloadUtil;

    private final String TAG = "DownloadUtil";

    private final String updateFolder;

    private long oldProgress;
    private File apk_path;
    private Context c;
    private int max;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    public static boolean downloadFinish = false;
    public static File apkPathFile = null;
    private PendingIntent pi;
    private Intent intent;
    private RemoteViews mRemoteViews;

    /**
     * Returns the same instance on every call after the first; the constructor is public, so other
     * instances can still be created directly.
     */
    public static UpdateDownloadUtil getInstant() {
        if (mDownloadUtil == null) {
            mDownloadUtil = new UpdateDownloadUtil();
        }
        return mDownloadUtil;
    }

    public UpdateDownloadUtil() {

        updateFolder = BaseConfig.BASE_UPDATE_APK_FOLDER;
    }

    public void downloadAPK(Context c, String url) {
        // A null URL starts nothing; the stored context is later used for the notification, the
        // package checks and starting the installer.
        if (url != null) {
            this.c = c;
            LogUtil.e("start download");
            new DownloadTask().execute(url);
        }
    }

    private class DownloadTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the flag first makes a notification tap during this download do nothing in
            // the receiver.
            downloadFinish = false;
            File file = new File(updateFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                // Every download targets the same update.apk, and the output stream later
                // truncates any earlier file at that path.
                apk_path = new File(file.getAbsolutePath() + File.separator + "update.apk");
                apk_path.createNewFile();
            } catch (IOException e1) {
                LogUtil.e("createNewFile fail" + e1.toString());
            }

            int icon = 0;
            try {
                ApplicationInfo mPackageInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                icon = mPackageInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {

            }
            mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotification = new Notification(icon, "下载更新包...", System.currentTimeMillis());
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            mNotification.icon = c.getApplicationInfo().icon;

            mRemoteViews = new RemoteViews(c.getPackageName(), R.layout.notifition_view);

            // A tap sends this broadcast action, which the notification receiver handles; id 0 is
            // reused so each later notify replaces this notification.
            intent = new Intent("com.android.CLICK_NOTIFITION");
            pi = PendingIntent.getBroadcast(c, 0, intent, 0);
            mNotification.contentIntent = pi;
            mNotification.contentView = mRemoteViews;
            mNotificationManager.notify(0, mNotification);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
                // One percent of the reported length, e.g. 250000 bytes gives 2500; an unknown
                // length (-1) or one under 100 bytes gives 0 in integer division, which the
                // progress step skips.
                max = httpUrl.getContentLength() / 100;
                // The bytes come from a second stream opened on the URL; the connection above is
                // used only for the length.
                InputStream is = url.openStream();
                try {
                    FileOutputStream fos = new FileOutputStream(apk_path);
                    try {
                        byte[] buf = new byte[1024];
                        int len = 0;
                        int sumLen = 0;
                        while ((len = is.read(buf)) != -1) {
                            sumLen += len;
                            // The running byte total is published after each read of up to 1024
                            // bytes.
                            publishProgress(sumLen);
                            fos.write(buf, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                LogUtil.e("error:" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // installAPK opens the installer only if the file parses as an archive with a matching
            // package and signatures.
            if (apk_path.exists()) {
                // 开始安装应用
                installAPK(apk_path);
            }
            downloadFinish = true;
            apkPathFile = apk_path;
            // Changing the text on mRemoteViews changes the notification's content view, and
            // notify with id 0 replaces the progress state with the finished state.
            mRemoteViews.setTextViewText(R.id.NotifitionProgressTextView, "下载完成，点击安装");
            mNotificationManager.notify(0, mNotification);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // unknown or tiny content length: no percentage can be computed
            if (max <= 0) {
                return;
            }
            // Example: with max 2500, a total of 50000 bytes gives 20 (percent). The first value
            // is only stored, and the notification is redrawn only when the percentage changes,
            // not on every read.
            long cprogress = values[0] / max;
            if (oldProgress == 0) {
                oldProgress = cprogress;
            }
            if (cprogress != oldProgress) {
                oldProgress = cprogress;
                mRemoteViews.setProgressBar(R.id.NotifitionProgressBar, 100, (int) cprogress, false);
                mRemoteViews.setTextViewText(R.id.NotifitionProgressTextView, "下载更新包        " + cprogress + "%");
                mNotificationManager.notify(0, mNotification);
            }

        }

    }

    private void installAPK(File path) {
        if (!hasAppSignature(path)) {
            LogUtil.e("apk signature mismatch");
            return;
        }
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
        c.startActivity(i);
    }

    private boolean hasAppSignature(File path) {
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

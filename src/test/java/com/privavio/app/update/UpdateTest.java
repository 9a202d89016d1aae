/*
 * Uploads 150 KB of random bytes to the back end as the update package, then clicks "update" in
 * UpdateDialog through a callback that calls downloadAPK just as a caller would. It waits for
 * UpdateDownloadUtil's static finish flag and compares the saved file byte for byte. Next it
 * inflates the notification's RemoteViews to read the finished text and a progress of 100. Finally
 * it sends the tap's PendingIntent and checks that the resulting broadcast reaches
 * ClickNotifitionReceiver and that no installer activity is started for the unsigned bytes.
 */
package com.privavio.app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.view.dialog.UpdateDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** App update: the package downloaded from the back end with its progress shown, then the tap on it. */
public class UpdateTest extends AppTestCase {

    @Test
    public void updateDownloadsWithProgressAndATapRefusesAnArchiveNotSignedAsTheApp() throws Exception {
        // Seed 1 gives the same bytes on every run.
        byte[] apk = new byte[150 * 1024];
        new Random(1).nextBytes(apk);
        String url = backEnd.url() + "/cos/kky/update.apk";
        // The PUT stores the bytes at the URL that the download later fetches; the 200 below
        // confirms they were stored.
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(apk);
        }
        assertEquals(200, put.getResponseCode());

        // as a caller would: the update dialog's "update" starts the download
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setCallBack((isCancel, version) -> {
            // The download starts only when the dialog was not cancelled.
            if (!isCancel) UpdateDownloadUtil.getInstant().downloadAPK(activity, url);
        });
        dialog.show("2", "新版本");
        dialog.findViewById(R.id.update).performClick();
        // downloadFinish is a static flag that the download sets when done; the test waits on it
        // instead of on a fixed delay.
        idleUntil(() -> UpdateDownloadUtil.downloadFinish);
        assertArrayEquals(apk, Files.readAllBytes(UpdateDownloadUtil.apkPathFile.toPath()));

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification is expected under id 0.
        Notification n = shadowOf(nm).getNotification(0);
        // RemoteViews.apply inflates the custom layout into real views, so the text and the
        // progress bar can be read.
        View shown = n.contentView.apply(activity, new FrameLayout(activity));
        assertEquals("下载完成，点击安装", ((TextView) shown.findViewById(R.id.NotifitionProgressTextView)).getText().toString());
        assertEquals(100, ((ProgressBar) shown.findViewById(R.id.NotifitionProgressBar)).getProgress());

        // the tap reaches ClickNotifitionReceiver, which hands no unsigned archive to the installer
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // Exactly one broadcast is sent, and the receiver registered for its action is
        // ClickNotifitionReceiver.
        assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().size());
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(
                new Intent("com.android.CLICK_NOTIFITION")).get(0) instanceof ClickNotifitionReceiver);
        // No activity starts, so the random bytes never reach an installer.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}

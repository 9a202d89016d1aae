/*
 * Checks that an incoming TIMManager text message or offline push becomes a system notification,
 * that the notification's tap leads to the right screen, and that turning the notice switch off in
 * UserSetting stops new notifications. The helpers read Robolectric's shadow of the
 * NotificationManager, turn the switch through a real UserSetting activity, and deliver a C2C
 * message, then drain the main looper so posting finishes before any assertion. Each test clears
 * all notifications before its switch-off half, so a count of zero there proves that nothing new
 * was posted.
 */
package com.privavio.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.view.C2CConversationManager;
import com.privavio.app.view.NotificationOptionsWin;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.UserSetting;
import com.privavio.app.view.WelCome;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMTextElem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** Notifications: a message or an offline push from the IM stand-in, as the notice setting says. */
public class PushTest extends AppTestCase {

    /**
     * Looked up again from the Robolectric application on each call.
     */
    static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The shadow keeps posted notifications by id, so the tests can call getNotification(id) and
     * size().
     */
    static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** The notice switch of the settings screen, as a person turns it. */
    static void notice(boolean on) {
        // A real UserSetting is built and set up so that the switch's own listener runs, as it
        // would for a user; the activity is not kept.
        UserSetting setting = Robolectric.buildActivity(UserSetting.class).setup().get();
        ((CompoundButton) setting.findViewById(R.id.set_all_notice_switch_btn)).setChecked(on);
    }

    static void receive(String text) {
        // A message with a single text element, delivered as a C2C message whose conversation id
        // and sender are both 10002.
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "10002", "10002", msg);
        // Handling goes through the main looper; without idling, the notification would not exist
        // yet when the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aMessageNotifiesAndOpensTheConversationsAndNotWhenNoticeIsOff() {
        signedInMain();
        receive("你好");
        // The message notification is expected under id 1; any other id returns null and fails on
        // extras.
        Notification n = notifications().getNotification(1);
        assertEquals("你好", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("10002", n.extras.getString(Notification.EXTRA_TITLE)); // no IM nick name: the sender's id
        // The saved Intent of the content PendingIntent is fed straight into
        // NotificationOptionsWin, the activity the tap would open.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        NotificationOptionsWin win = Robolectric.buildActivity(NotificationOptionsWin.class, tap).setup().get();
        // The tap's target screen is C2CConversationManager, and the window finishes once it has
        // forwarded.
        nextIntent(win, C2CConversationManager.class);
        assertTrue(win.isFinishing());

        // Clearing first means the zero below counts only what the second message posts.
        manager().cancelAll();
        notice(false);
        receive("在吗");
        assertEquals(0, notifications().size());
    }

    @Test
    public void aLiveStartNoticeEntersTheHostsRoom() {
        signedInMain();
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The payload carries action code 502 and uid 10002, and that uid later becomes the host
        // id; the desc supplies the notification text.
        elem.setData("{\"userAction\":502,\"actionParam\":{\"uid\":\"10002\",\"nickname\":\"阿杰\"}}".getBytes());
        elem.setDesc("阿杰开播了");
        msg.addElement(elem);
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "10002", "10002", msg);
        ShadowLooper.idleMainLooper();
        Intent tap = shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent();
        NotificationOptionsWin win = Robolectric.buildActivity(NotificationOptionsWin.class, tap).setup().get();
        // For this notice NotificationOptionsWin shows a dialog first, and only its OK button goes
        // on to the room.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The room is started asynchronously, so the test waits until a start is recorded before
        // nextIntent takes it.
        idleUntil(() -> shadowOf(win).peekNextStartedActivity() != null);
        nextIntent(win, RoomVideoRoom.class);
        // The uid from the payload ends up as CurLiveInfo's host id.
        assertEquals("10002", CurLiveInfo.getHostID());
    }

    @Test
    public void anOfflinePushNotifiesWithTheAppNameAndOpensWelComeAndNotWhenNoticeIsOff() {
        // the IM stand-in outlives a test: offline push is on until a sign-in turns it off
        TIMManager.getInstance().configOfflinePushSettings(new TIMOfflinePushSettings());
        // One push object is used for both halves, so only the notice switch differs between them.
        TIMOfflinePushNotification push = new TIMOfflinePushNotification("t", "新消息", "", "{}".getBytes(),
                TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        // pushOffline must report the push as accepted; if it returned false, no notification
        // would follow.
        assertTrue(TIMManager.getInstance().pushOffline(push));
        ShadowLooper.idleMainLooper();
        Notification n = notifications().getNotification(1);
        // The title is the app name from com.ab's resources, not a sender id as with a message.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.ab.R.string.app_name),
                n.extras.getString(Notification.EXTRA_TITLE));
        // Only the component of the saved Intent is checked; WelCome itself is never started here.
        assertEquals(WelCome.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        manager().cancelAll();
        notice(false);
        TIMManager.getInstance().pushOffline(push);
        ShadowLooper.idleMainLooper();
        // With notice off, the same push posts nothing.
        assertEquals(0, notifications().size());
    }
}

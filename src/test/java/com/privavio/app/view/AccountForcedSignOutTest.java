/*
 * Has TIMManager report a forced offline or an expired user signature while a WelCome activity is
 * alive, then follows the app to ForceLoginOut. For a forced offline, ForceLoginOut shows the
 * forced-out message, the back end's token for user 10001 changes, the cached self info is
 * cleared, and OK leads to Login. For an expired signature nothing is started while
 * CurLiveInfo.isInRoom is set; once it is cleared, ForceLoginOut receives the expiry message as
 * REASON_MSG.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.MySelfInfo;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Forced sign-out: the IM stand-in reports the user offline or the signature expired; WelCome and ForceLoginOut sign out. */
public class AccountForcedSignOutTest extends AccountTestCase {

    @Test
    public void forcedOfflineShowsTheMessageSignsOutAndReturnsToLogin() {
        signedInMain();
        // WelCome is the screen that reacts to the IM events and starts ForceLoginOut.
        WelCome welcome = Robolectric.buildActivity(WelCome.class).setup().get();
        TIMManager.getInstance().forceOffline();
        ShadowLooper.idleMainLooper();
        ForceLoginOut out = next(welcome, ForceLoginOut.class);
        assertEquals(out.getString(R.string.login_force_out),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg)).getText().toString());
        // Waits until the back end no longer holds "tok-10001" for user 10001, which shows the
        // sign-out has reached the server.
        idleUntil(() -> !"tok-10001".equals(backEnd.find("users", "uid", "10001").get("token").getAsString()));
        // Reloading from the cache gives a null id, so the stored self info was cleared as well.
        MySelfInfo.getInstance().getCache(out);
        assertNull(MySelfInfo.getInstance().getId());

        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        nextIntent(out, Login.class);
        assertTrue(out.isFinishing());
    }

    @Test
    public void anExpiredSignatureGivesItsOwnMessageExceptInALiveRoom() {
        signedInMain();
        WelCome welcome = Robolectric.buildActivity(WelCome.class).setup().get();
        // isInRoom is static, so the finally block resets it to keep it from leaking into later
        // tests.
        CurLiveInfo.isInRoom = true;
        try {
            TIMManager.getInstance().expireUserSig();
            ShadowLooper.idleMainLooper();
            // Inside a room, the expiry starts no activity.
            assertNull(shadowOf(welcome).getNextStartedActivity());
        } finally {
            CurLiveInfo.isInRoom = false;
        }
        TIMManager.getInstance().expireUserSig();
        ShadowLooper.idleMainLooper();
        Intent out = nextIntent(welcome, ForceLoginOut.class);
        assertEquals(welcome.getString(R.string.login_expired), out.getStringExtra(ForceLoginOut.REASON_MSG));
    }
}

/*
 * Exercises Login's third-party buttons and a WeChat result that arrives as an EventBus event.
 * WeChat and Weibo show their not-installed messages. QQ sets isLoginPro until the main looper
 * runs. Instagram opens InstOauthWeb, and going back from it leaves Login unchanged with no one
 * signed in. A WeiXinEvent posted twice with the same ids signs in the same uid both times and
 * adds exactly one user to the five already present.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.huobao.zhangying.R;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.event.WeiXinEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Third-party sign-in on Login (QQ, WeChat, Weibo, Instagram through BaseLogin). */
public class AccountThirdPartyTest extends AccountTestCase {

    @Test
    public void eachThirdPartyEndsInItsNotInstalledOrCancelledBranchOnLogin() {
        Login login = login();
        login.findViewById(R.id.login_wx_btn).performClick();
        // The top message is set synchronously by the click, so it can be read without idling.
        assertEquals(login.getString(R.string.login_wechat_not_install), topMsg(login));
        login.findViewById(R.id.login_wb_btn).performClick();
        assertEquals(login.getString(R.string.login_sina_not_install), topMsg(login));

        login.findViewById(R.id.login_qq_btn).performClick();
        // isLoginPro is set by the click and cleared once the queued work runs, which is the
        // cancelled branch.
        assertTrue(login.isLoginPro);
        ShadowLooper.idleMainLooper();
        assertFalse(login.isLoginPro);

        login.findViewById(R.id.login_ins_btn).performClick();
        InstOauthWeb web = next(login, InstOauthWeb.class);
        web.findViewById(R.id.top_bar_back_btn).performClick();
        // Handing back the web screen's result after its back button leaves Login unchanged.
        returnTo(login, web);
        assertFalse(login.isLoginPro);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(MySelfInfo.getInstance().getId());
    }

    @Test
    public void aWeChatUserFromWXEntryActivitySignsInAsTheSameBoundUserEachTime() {
        Login login = login();
        // The event is posted the way the WeChat entry screen would post it, with the union and
        // open ids that link the user.
        EventBus.getDefault().post(new WeiXinEvent(2, "union-7", "open-7", null, "微信用户"));
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        nextIntent(login, Main.class);
        String uid = MySelfInfo.getInstance().getId();
        assertEquals("微信用户", backEnd.find("users", "uid", uid).get("nickname").getAsString());

        EventBus.getDefault().post(new WeiXinEvent(2, "union-7", "open-7", null, "微信用户"));
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        nextIntent(login, Main.class);
        assertEquals(uid, MySelfInfo.getInstance().getId());
        // One user was added to the five seeded ones: the second event reused the bound account.
        assertEquals(6, backEnd.collection("users").getAsJsonArray().size());
    }
}

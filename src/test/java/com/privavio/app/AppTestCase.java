package com.privavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.view.LoginByPhone;
import com.privavio.app.view.Main;
import com.privavio.server.BackEnd;
import com.tencent.TIMManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the app's tests share: the back-end stand-in with kky.server pointed at it (its data reset
 * before each test), a wait for answers that arrive on OkHttp's threads, following the screen that
 * the app starts next, and a sign-in through the app's own phone sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackEnd backEnd;

    @BeforeClass
    public static void startBackEnd() {
        backEnd = BackEnd.start(0);
        System.setProperty("kky.server", backEnd.url());
    }

    @AfterClass
    public static void stopBackEnd() {
        System.clearProperty("kky.server");
        backEnd.stop();
    }

    /** Each test starts in a fresh world: the back end's data, the IM service, no live room. */
    @Before
    public void resetBackEnd() {
        backEnd.reset();
        TIMManager.getInstance().reset();
        CurLiveInfo.isInRoom = false;
    }

    /** WeChat is not installed again, and the next test's app makes its own WeChat API (it holds this test's Application). */
    @After
    public void resetWeChat() {
        WXAPIFactory.installed = false;
        KKYApp.mWeiXinAPI = null;
    }

    /** Idles the paused main looper until the condition holds (10 s at most). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The intent of the next screen that the activity started, checked against the expected class. */
    protected static Intent nextIntent(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the next screen as the app asked for it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, nextIntent(from, expected)).setup().get();
    }

    /** Signs in with phone and password through LoginByPhone, as a person does; returns its screen. */
    protected static LoginByPhone signIn(String phone, String password) {
        LoginByPhone login = Robolectric.buildActivity(LoginByPhone.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_number_input)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd_input)).setText(password);
        login.findViewById(R.id.login_by_phone_submit).performClick();
        return login;
    }

    /** Signs in as the first user of the data file and opens Main as the app does after it. */
    protected static Main signedInMain() {
        LoginByPhone login = signIn("13800138000", "123456");
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, Main.class);
    }
}

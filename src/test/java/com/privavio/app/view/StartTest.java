/*
 * Checks app start-up: KKYApp.onCreate filling its static state, WelCome routing to Login or to
 * Main depending on sign-in, and Main's tab bar switching fragments. The first test clears
 * KKYApp's static STATES and HEART_BITMAP_CACHE before calling onCreate again, so the counts
 * reflect a single run.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.view.fragment.BaseFragment;
import com.privavio.app.view.fragment.UserFragment;
import com.privavio.app.view.fragment.fragment.BusinessFragment;
import com.privavio.app.view.fragment.fragment.HomeNewFragment;
import com.privavio.app.view.fragment.fragment.LiveFragment;
import com.privavio.app.view.fragment.fragment.PinPaiFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: KKYApp's setup, WelCome to Login or to Main, and Main's five tabs. */
public class StartTest extends AppTestCase {

    @Test
    public void appSetsUpAndWelComeGoesToLoginWithNoUser() {
        KKYApp app = (KKYApp) RuntimeEnvironment.getApplication();
        // one exception in onCreate skips every later step: its last steps must have run
        KKYApp.STATES.clear();
        KKYApp.HEART_BITMAP_CACHE.clear();
        app.onCreate();
        // Six states and seven cached heart bitmaps are what one complete onCreate adds. A run
        // that stopped early leaves fewer.
        assertEquals(6, KKYApp.STATES.size());
        assertEquals(7, KKYApp.HEART_BITMAP_CACHE.size());
        assertNotNull(app.daoConfig);
        // No user is signed in, so WelCome must start Login.
        assertNull(MySelfInfo.getInstance().getId());

        WelCome welcome = Robolectric.buildActivity(WelCome.class).setup().get();
        nextIntent(welcome, Login.class);
    }

    @Test
    public void welComeGoesToMainWithASignedInUser() {
        signedInMain();
        WelCome welcome = Robolectric.buildActivity(WelCome.class).setup().get();
        // The looper is run forward three seconds before the next screen is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next(welcome, Main.class);
    }

    @Test
    public void mainShowsItsFiveTabs() {
        Main main = signedInMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        assertEquals(5, tabs.getTabCount());
        Class<?>[] fragments = {HomeNewFragment.class, PinPaiFragment.class, LiveFragment.class,
                BusinessFragment.class, UserFragment.class};
        // Tabs are selected from last to first, so every selection differs from the tab that was
        // current, including the first tab at the end.
        for (int i = fragments.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            assertEquals(fragments[i], shown(main).getClass());
        }
    }

    /**
     * Returns the first BaseFragment that is not hidden, or null if there is none; switching tabs
     * leaves the other tab fragments hidden.
     */
    private static Fragment shown(Main main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && !f.isHidden()) return f;
        }
        return null;
    }
}

/*
 * Tests Main's 我的 tab, first for the signed-in user 10001 and then for another user signed in by
 * phone. mineTab is public and static so other tests can reuse it. It selects tab 4, idles the
 * main looper, picks the UserFragment out of the fragment manager and waits for the nickname. The
 * first test checks the shown profile and that each link opens its screen; the second checks the
 * top fans' order by amount given.
 */
package com.privavio.app.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.view.LoginByPhone;
import com.privavio.app.view.Main;
import com.privavio.app.view.UserAccount;
import com.privavio.app.view.UserFans;
import com.privavio.app.view.UserFollow;
import com.privavio.app.view.UserGrade;
import com.privavio.app.view.UserIncoming;
import com.privavio.app.view.UserInfoEdit;
import com.privavio.app.view.UserLiveHistory;
import com.privavio.app.view.UserSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The 我的 tab: the user centre shows the signed-in user's data and opens each screen. */
public class UserFragmentTest extends AppTestCase {

    /** Main's 我的 tab with the user's own data loaded. */
    public static UserFragment mineTab(Main main) {
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(4).select();
        // Idling the main looper runs the work queued by the tab change before the fragments are
        // searched.
        ShadowLooper.idleMainLooper();
        UserFragment mine = null;
        // If more than one UserFragment is present, the last one listed wins. If there is none,
        // tab stays null and the wait below fails with a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) mine = (UserFragment) f;
        }
        // The lambda needs an effectively final variable, hence the copy of mine.
        final UserFragment tab = mine;
        idleUntil(() -> ((TextView) tab.getView().findViewById(R.id.user_nick)).getText().length() > 0);
        return tab;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void userCentreShowsTheUserAndOpensEachScreen() {
        Main main = signedInMain();
        UserFragment mine = mineTab(main);
        assertEquals("小美", text(mine, R.id.user_nick));
        assertEquals("ID 10001", text(mine, R.id.user_live_id_view));
        // Only the trailing counts are checked (fans 2, follows 1), leaving the labels before them
        // free.
        assertTrue(text(mine, R.id.user_fans_link).endsWith(" 2"));
        assertTrue(text(mine, R.id.user_follow_link).endsWith(" 1"));
        // Level, diamonds and income are checked as prefixes, so any text after the numbers does
        // not matter.
        assertTrue(text(mine, R.id.profile_level_view).startsWith("12"));
        assertTrue(text(mine, R.id.profile_diamond_count_view).startsWith("5200"));
        assertTrue(text(mine, R.id.profile_income_view).startsWith("320"));
        // links and screens are parallel arrays: the link at index i must open the screen at index
        // i, so the two must be edited together.
        int[] links = {R.id.user_edit_btn, R.id.user_follow_link, R.id.user_fans_link, R.id.profile_live_history_link,
                R.id.profile_level_link, R.id.profile_income_link, R.id.profile_account_link, R.id.profile_settings_link};
        Class<?>[] screens = {UserInfoEdit.class, UserFollow.class, UserFans.class, UserLiveHistory.class,
                UserGrade.class, UserIncoming.class, UserAccount.class, UserSetting.class};
        for (int i = 0; i < links.length; i++) {
            mine.getView().findViewById(links[i]).performClick();
            // The raw Class cast lets the wildcard-typed element pass to nextIntent's typed
            // parameter.
            nextIntent(main, (Class) screens[i]);
        }
    }

    @Test
    public void topFansAreTheUsersGreatestGivers() {
        LoginByPhone login = signIn("13900139000", "abc123"); // 阿杰: 小美 gave 99, 莉莉 20
        // Waiting until the login activity has started another activity lets next return the Main
        // whose tab is opened.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        UserFragment mine = mineTab(next(login, Main.class));
        // The tags hold user ids ranked by gifts: 小美, 10001, gave 99 and comes first; 莉莉, 10003,
        // gave 20 and comes second.
        assertEquals("10001", mine.getView().findViewById(R.id.user_no1_view).getTag());
        assertEquals("10003", mine.getView().findViewById(R.id.user_no2_view).getTag());
    }
}

/*
 * One Robolectric test walks the settings screen opened from the 我的 tab. It switches the language
 * and checks that the tab's labels follow. It turns notifications off in both the app flag and the
 * stored preference, clears the cache after the dialog's OK, and signs out. The sign-out must end
 * the session in the back end and open Login.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.view.fragment.UserFragment;
import com.privavio.app.view.fragment.UserFragmentTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings from the 我的 tab: language, notifications, cache, sign-out. */
public class UserSettingTest extends AppTestCase {

    @Test
    public void settingsSwitchLanguageAndNoticesClearTheCacheAndSignOut() throws Exception {
        Main main = signedInMain();
        UserFragment mine = UserFragmentTest.mineTab(main);
        mine.getView().findViewById(R.id.profile_settings_link).performClick();
        UserSetting setting = next(main, UserSetting.class);

        // language: 简体中文 (code 1), kept on the back button; the tab's labels follow
        String english = main.getString(R.string.ui_profile_setting_label);
        setting.findViewById(R.id.language_settings_link).performClick();
        ListView languages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.language_options_list_view);
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.top_bar_back_btn).performClick();
        ShadowLooper.idleMainLooper();
        String chinese = main.getString(R.string.ui_profile_setting_label);
        assertNotEquals(english, chinese);
        assertEquals(chinese, ((TextView) mine.getView().findViewById(R.id.profile_settings_link_label)).getText().toString());
        // A language change closes the settings screen, so it is rebuilt below.
        assertTrue(setting.isFinishing());

        setting = org.robolectric.Robolectric.buildActivity(UserSetting.class).setup().get();
        // notifications off: the app's flag and the stored setting
        setting.findViewById(R.id.set_all_notice_switch_btn).performClick();
        // Both the in-memory flag and the preference must flip; the default of true makes a
        // missing key fail the check.
        assertFalse(KKYApp.getInstance().isShowNotice);
        assertFalse(setting.getSharedPreferences("kkylive_user_info", Context.MODE_PRIVATE)
                .getBoolean("user_setting_notice_receive", true));

        // clear the cache, after the dialog's OK
        File cached = new File(setting.getCacheDir(), "picture.tmp");
        assertTrue(cached.createNewFile());
        setting.findViewById(R.id.clear_cache_link).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertFalse(cached.exists());

        // sign out, after the dialog's OK: the session ends and Login opens
        setting.findViewById(R.id.login_out_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // setting was reassigned above and so is not effectively final; the copy lets the method
        // reference use it.
        UserSetting out = setting;
        idleUntil(out::isFinishing);
        nextIntent(setting, Login.class);
        // Signing out must replace the token the signed-in user held.
        assertNotEquals("tok-10001", backEnd.find("users", "uid", "10001").get("token").getAsString());
    }
}

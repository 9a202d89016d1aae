/*
 * Signs in through Login and LoginByPhone after picking +852 in UICountryCodePicker, then checks
 * that Main opens, that TIMManager's login user is 10003, and that id and nickname can be reloaded
 * from the cache. A wrong password shows the back end's code_10003 message, starts nothing and
 * leaves no id. The submit button stays disabled whenever the phone or the password is empty, and
 * also on a freshly opened LoginByPhone.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.list.Country;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign in with phone and password: WelCome -> Login -> LoginByPhone, the country code from UICountryCodePicker. */
public class AccountSignInTest extends AccountTestCase {

    @Test
    public void signsInWithAPickedCountryCodeAndOpensMain() {
        Login login = login();
        LoginByPhone phone = byPhone(login);
        phone.findViewById(R.id.pick_country_link).performClick();
        UICountryCodePicker picker = next(phone, UICountryCodePicker.class);
        ListView list = (ListView) picker.findViewById(R.id.country_list_view);
        ListAdapter countries = list.getAdapter();
        // Searches the adapter for code 852 and clicks that row; the click is given a null view
        // with both position and id set to i.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("852".equals(((Country) countries.getItem(i)).getCode())) list.performItemClick(null, i, i);
        }
        // The picker's result reaches LoginByPhone only when it is handed back, and only then does
        // the code field show +852.
        returnTo(phone, picker);
        assertEquals("+852", text(phone, R.id.country_code));

        type(phone, R.id.login_phone_number_input, "61234567");
        type(phone, R.id.login_pwd_input, "lili2024");
        phone.findViewById(R.id.login_by_phone_submit).performClick();
        idleUntil(() -> shadowOf(phone).peekNextStartedActivity() != null);
        nextIntent(phone, Main.class);
        assertEquals("10003", TIMManager.getInstance().getLoginUser());
        // After loginOut, getCache still yields 10003 and its nickname, so these values come from
        // what the sign-in stored.
        MySelfInfo.getInstance().loginOut();
        MySelfInfo.getInstance().getCache(phone);
        assertEquals("10003", MySelfInfo.getInstance().getId());
        assertEquals("莉莉", MySelfInfo.getInstance().getNickName());
        // Login finishes once it receives LoginByPhone's result.
        returnTo(login, phone);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheBackEndsMessageAndEmptyFieldsCannotBeSent() {
        LoginByPhone phone = signIn("13800138000", "654321");
        idleUntil(() -> topMsg(phone) != null);
        assertEquals(phone.getString(R.string.code_10003), topMsg(phone));
        // A refused sign-in starts no screen and leaves no signed-in id.
        assertNull(shadowOf(phone).getNextStartedActivity());
        assertNull(MySelfInfo.getInstance().getId());

        type(phone, R.id.login_pwd_input, "");
        // An empty password alone disables submit; below, an empty phone does too.
        assertFalse(phone.findViewById(R.id.login_by_phone_submit).isEnabled());
        type(phone, R.id.login_phone_number_input, "");
        type(phone, R.id.login_pwd_input, "123456");
        assertFalse(phone.findViewById(R.id.login_by_phone_submit).isEnabled());
        LoginByPhone fresh = Robolectric.buildActivity(LoginByPhone.class).setup().get();
        assertFalse(fresh.findViewById(R.id.login_by_phone_submit).isEnabled());
    }
}

/*
 * Resets the password of the account on 13800138000 through UIResetPwd: a code is requested, 1234
 * and the new password are sent, Main opens signed in as 10001, and LoginByPhone finishes once it
 * gets the result back. After that the old password is refused with the code_10003 message and
 * only the new one signs in.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.MySelfInfo;

import org.junit.Test;

/** Reset the password: LoginByPhone -> UIResetPwd, code and new password, signed in; only the new password signs in after. */
public class AccountResetPwdTest extends AccountTestCase {

    @Test
    public void resetsThePasswordSoOnlyTheNewOneSignsIn() {
        LoginByPhone phone = byPhone(login());
        phone.findViewById(R.id.goto_reset_pwd_btn).performClick();
        UIResetPwd reset = next(phone, UIResetPwd.class);
        type(reset, R.id.reset_pwd_account_input, "13800138000");
        TextView request = (TextView) reset.findViewById(R.id.reset_pwd_request_code_btn);
        request.performClick();
        // Waits for the countdown digits, which show that the code was sent.
        idleUntil(() -> TextUtils.isDigitsOnly(request.getText()));
        type(reset, R.id.code_input, "1234");
        type(reset, R.id.reset_pwd_input, "newpass9");
        reset.findViewById(R.id.reset_btn).performClick();
        idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        nextIntent(reset, Main.class);
        // The reset signs in the same account, 10001; it does not create a new one.
        assertEquals("10001", MySelfInfo.getInstance().getId());
        returnTo(phone, reset);
        assertTrue(phone.isFinishing());

        LoginByPhone old = signIn("13800138000", "123456");
        idleUntil(() -> topMsg(old) != null);
        assertEquals(old.getString(R.string.code_10003), topMsg(old));
        LoginByPhone renewed = signIn("13800138000", "newpass9");
        idleUntil(() -> shadowOf(renewed).peekNextStartedActivity() != null);
        nextIntent(renewed, Main.class);
    }
}

/*
 * Walks through registration in UIRegister: the link in the terms text opens UITerms, an SMS code
 * is requested, and code 1234 with a password creates the user and opens Main, after which the
 * same phone and password sign in again. The refusal test tries a wrong code, then a phone that
 * belongs to an existing user, then a number that no code was sent to, and reads the top message
 * after each. It then checks that the users collection still holds five entries and that no one is
 * signed in. requestCode waits until the request button shows only digits, which is the countdown
 * that starts once the code has been sent.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huobao.zhangying.R;
import com.privavio.app.model.MySelfInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Register: LoginByPhone -> UIRegister, the SMS code, the terms, the new user signed in. */
public class AccountRegisterTest extends AccountTestCase {

    @Test
    public void registersANewAccountThatThenSignsInWithItsPassword() {
        LoginByPhone phone = byPhone(login());
        phone.findViewById(R.id.register_btn).performClick();
        UIRegister register = next(phone, UIRegister.class);
        TextView terms = (TextView) register.findViewById(R.id.register_terms_link_view);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        next(register, UITerms.class);

        requestCode(register, "13700137000");
        type(register, R.id.code_input, "1234");
        type(register, R.id.register_pwd_input, "pass2024");
        register.findViewById(R.id.register_btn).performClick();
        idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        nextIntent(register, Main.class);
        // The back end stores the phone with the 86 prefix, while mobilenum keeps the number as
        // typed.
        JsonObject user = backEnd.find("users", "phone", "8613700137000");
        assertEquals("13700137000", user.get("mobilenum").getAsString());
        // The new user is signed in under the uid the back end assigned.
        assertEquals(user.get("uid").getAsString(), MySelfInfo.getInstance().getId());
        // Returning the result to LoginByPhone makes it finish as well.
        returnTo(phone, register);
        assertTrue(phone.isFinishing());

        LoginByPhone again = signIn("13700137000", "pass2024");
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        nextIntent(again, Main.class);
    }

    @Test
    public void aWrongCodeOrATakenPhoneOrANumberNoCodeWasSentToIsRefused() {
        UIRegister register = Robolectric.buildActivity(UIRegister.class).setup().get();
        requestCode(register, "13800138000");
        type(register, R.id.code_input, "4321");
        type(register, R.id.register_pwd_input, "pass2024");
        register.findViewById(R.id.register_btn).performClick();
        idleUntil(() -> topMsg(register) != null);
        // Code 4321 is refused with the code_10005 message.
        assertEquals(register.getString(R.string.code_10005), topMsg(register));

        type(register, R.id.code_input, "1234");
        register.findViewById(R.id.register_btn).performClick();
        // With the right code, 13800138000 is refused with code_10004 because an existing user
        // already holds it.
        idleUntil(() -> register.getString(R.string.code_10004).equals(topMsg(register)));
        type(register, R.id.register_account_input, "13700137000"); // no code was sent to it
        register.findViewById(R.id.register_btn).performClick();
        idleUntil(() -> register.getString(R.string.code_10005).equals(topMsg(register)));
        // None of the three attempts added a user to the five already in the collection.
        assertEquals(5, backEnd.collection("users").getAsJsonArray().size());
        assertNull(MySelfInfo.getInstance().getId());
    }

    /** Types the phone and asks for the SMS code; the countdown starts once it is sent. */
    private static void requestCode(UIRegister register, String phone) {
        type(register, R.id.register_account_input, phone);
        TextView request = (TextView) register.findViewById(R.id.register_request_code_btn);
        request.performClick();
        // The button text becomes digits-only once the countdown starts, which marks the code as
        // sent.
        idleUntil(() -> TextUtils.isDigitsOnly(request.getText()));
    }
}

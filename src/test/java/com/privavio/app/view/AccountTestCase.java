package com.privavio.app.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.view.custom.TopMsgView;

import org.robolectric.Robolectric;

/** What the account tests share: the app's start to its sign-in screens, results handed back, the top message. */
public abstract class AccountTestCase extends AppTestCase {

    /** The screen the app opens with no user signed in. */
    protected static Login login() {
        return next(Robolectric.buildActivity(WelCome.class).setup().get(), Login.class);
    }

    /** Login's phone button, as a person taps it. */
    protected static LoginByPhone byPhone(Login login) {
        login.findViewById(R.id.login_phone_btn).performClick();
        return next(login, LoginByPhone.class);
    }

    /** Hands the finished child's result back to the screen that started it for a result. */
    protected static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message shown on top of the screen's WindowLayout, or null when none shows. */
    protected static String topMsg(Activity a) {
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TopMsgView && v.getVisibility() == View.VISIBLE) return ((TextView) v).getText().toString();
        }
        return null;
    }
}

package com.privavio.app;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privavio.app.view.LoginByPhone;

import java.util.ArrayList;
import java.util.List;

/** What the brand, store and goods tests share: a signed-in user and the texts a screen shows. */
public abstract class StoreTestCase extends AppTestCase {

    /** Signs in as user 10001 (13800138000) through the app's sign-in screen. */
    protected static void signedIn() {
        LoginByPhone login = signIn("13800138000", "123456");
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** Every text of the view and the views in it, joined by "|". */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The texts of each row that the list's adapter makes, headers and footers included. */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }
}

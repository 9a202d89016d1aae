/*
 * Follows income from the user tab: drawing tickets as a WeChat red pack, listing draw records,
 * exchanging tickets for diamonds and buying through the account screen. The helpers read list
 * rows without header rows, read text by view id and search a view tree for a given text, so the
 * checks still work with header rows and with adapters that are set late. Each test starts from
 * user 10001, with an income of 320 and a money balance of 5200.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.google.gson.JsonObject;
import com.privavio.app.AppTestCase;
import com.privavio.app.kkylive.wxapi.WXPayEntryActivity;
import com.privavio.app.view.fragment.UserFragment;
import com.privavio.app.view.fragment.UserFragmentTest;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Income from the 我的 tab: tickets, the WeChat red pack, exchange, draw records, the account. */
public class UserIncomeTest extends AppTestCase {

    @Test
    public void incomeIsDrawnAsARedPackAndListedInDrawRecords() {
        Main main = signedInMain();
        UserFragmentTest.mineTab(main).getView().findViewById(R.id.profile_income_link).performClick();
        UserIncoming income = next(main, UserIncoming.class);
        idleUntil(() -> "320".equals(text(income, R.id.dot_value)));
        assertEquals("32", text(income, R.id.balance_value)); // 10 tickets a yuan
        income.findViewById(R.id.incoming_bind_wx_btn).performClick(); // bound: draw the red pack
        // Drawing empties the whole income, and both the screen and the back end then read zero.
        idleUntil(() -> "0".equals(text(income, R.id.dot_value)));
        assertEquals("0", backEnd.find("users", "uid", "10001").get("income").getAsString());

        income.findViewById(R.id.top_bar_draw_record_btn).performClick();
        DrawRecord records = next(income, DrawRecord.class);
        ListView list = (ListView) records.findViewById(R.id.draw_record_list_view);
        // Three records are listed: row 0 is paid, row 1 is still in progress, and row 2's amount
        // starts with 32, the yuan value of 320 tickets.
        idleUntil(() -> rows(list) == 3);
        // paid ("1") and still in progress ("0") records read apart
        assertEquals(records.getString(R.string.ui_draw_success), text(row(list, 0), R.id.result_state));
        assertEquals(records.getString(R.string.ui_draw_doing), text(row(list, 1), R.id.result_state));
        assertTrue(text(row(list, 2), R.id.money).startsWith("32"));
    }

    @Test
    public void ticketsAreExchangedForDiamonds() {
        Main main = signedInMain();
        UserFragment mine = UserFragmentTest.mineTab(main);
        mine.getView().findViewById(R.id.profile_income_link).performClick();
        UserIncoming income = next(main, UserIncoming.class);
        idleUntil(() -> "320".equals(text(income, R.id.dot_value)));
        income.findViewById(R.id.incoming_exchange_btn).performClick();
        Exchange exchange = next(income, Exchange.class);
        ListView list = (ListView) exchange.findViewById(R.id.exchange_list_view);
        idleUntil(() -> rows(list) == 3);
        row(list, 0).findViewById(R.id.value_btn).performClick(); // 100 tickets for 10 diamonds
        // Worked example: 320 minus 100 leaves 220 tickets, and 5200 plus 10 diamonds makes 5210.
        // Both the income screen and the user tab show the new values.
        idleUntil(() -> "220".equals(text(income, R.id.dot_value)));
        assertEquals("5210", backEnd.find("users", "uid", "10001").get("money").getAsString());
        assertTrue(text(mine.getView(), R.id.profile_diamond_count_view).startsWith("5210"));
        assertTrue(text(mine.getView(), R.id.profile_income_view).startsWith("220"));
    }

    @Test
    public void theAccountListsProductsAndPaysThroughWeChatOnlyWhenItIsInstalled() {
        Main main = signedInMain();
        UserFragmentTest.mineTab(main).getView().findViewById(R.id.profile_account_link).performClick();
        UserAccount account = next(main, UserAccount.class);
        // The balance is 5200 before any purchase is made.
        assertTrue(text(account, R.id.account_balance_view).contains("5200"));
        ListView list = (ListView) account.findViewById(R.id.account_product_list_view);
        idleUntil(() -> rows(list) == 2);
        row(list, 0).findViewById(R.id.buy_btn).performClick();
        // Without WeChat, tapping buy shows the not-installed text and creates no order.
        assertTrue(shows(account.getWindow().getDecorView(), account.getString(R.string.login_wechat_not_install)));
        assertEquals(0, backEnd.collection("wx_orders").getAsJsonArray().size());

        // with WeChat installed the order is asked for and WeChat's pay request sent; WeChat answers it unpaid
        WXAPIFactory.installed = true;
        row(list, 1).findViewById(R.id.buy_btn).performClick();
        idleUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        // WXPayEntryActivity finishes at once with an unpaid answer. The idle lets the account
        // screen show the cancelled text.
        assertTrue(next(account, WXPayEntryActivity.class).isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(shows(account.getWindow().getDecorView(), account.getString(R.string.ui_pay_cancelled)));
        // The order is stored with 300 coins but a state of 0, and money stays at 5200, so nothing
        // is credited.
        JsonObject order = backEnd.collection("wx_orders").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("300", order.get("coin").getAsString());
        assertEquals("0", order.get("state").getAsString());
        assertEquals("5200", backEnd.find("users", "uid", "10001").get("money").getAsString());
        assertTrue(text(account, R.id.account_balance_view).contains("5200"));
    }

    private static int rows(ListView list) {
        // Returns zero while no adapter is set, so waits can poll before the list has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static View row(ListView list, int i) {
        // The position is shifted past the header rows, and each call builds a fresh row view with
        // no convertView.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Whether a text view under the root shows the text. */
    static boolean shows(View root, String text) {
        // A depth-first search that stops at the first exact text match. Views that are neither
        // text views nor groups are skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }
}

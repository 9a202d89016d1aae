/*
 * Tests the gift panel of a watched room. pick() opens the panel from the room dialog, builds the
 * requested pager page and clicks one of its cells; shows() searches a view tree for text; money()
 * reads a user's balance from the back end. One test sends an affordable gift and checks the
 * balance, the host's income and the gift message in the room. The other picks a gift above the
 * balance, checks that nothing is charged, and that recharge opens the account screen with that
 * balance.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.msg.IMGiftMsg;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sending gifts from the gift panel: paged by eight, paid from the balance, refused when it is too low. */
public class RoomGiftTest extends AppTestCase {

    /** Opens the panel in the room and picks the gift at the position of the page. */
    static Dialog pick(Dialog win, int page, int position) {
        win.findViewById(R.id.main_room_window_open_gift_box_btn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog panel = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) panel.findViewById(R.id.main_room_window_gift_pager);
        // instantiateItem builds the page's view without laying out the pager, so any page index
        // can be reached.
        GridView grid = (GridView) ((View) pager.getAdapter().instantiateItem(pager, page))
                .findViewById(R.id.main_room_window_gift_grid_view);
        // The cell view comes straight from the adapter for the same reason.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return panel;
    }

    /** Whether a text view under the view shows the text. */
    static boolean shows(View view, String text) {
        // Matches with contains, so a longer text holding the string counts; the recursion visits
        // all descendants depth first.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static long money(String uid) {
        return backEnd.find("users", "uid", uid).get("money").getAsLong();
    }

    @Test
    public void aGiftIsPaidAndShownInTheRoom() {
        RoomWatchTest.enterRoom();
        Dialog win = ShadowDialog.getLatestDialog();
        Dialog panel = pick(win, 0, 5); // 钻戒, 99
        // ten gifts in pages of eight
        assertEquals(2, ((ViewPager) panel.findViewById(R.id.main_room_window_gift_pager)).getAdapter().getCount());
        panel.findViewById(R.id.gift_box_send_gift_btn).performClick();
        ListView msgs = (ListView) win.findViewById(R.id.main_room_window_msg_list_view);
        idleUntil(() -> RoomTalkTest.last(msgs) instanceof IMGiftMsg);
        // 5200 before the gift minus 99 leaves 5101, and host 10002 earns the 99.
        assertEquals(5101, money("10001"));
        assertEquals(99, backEnd.find("users", "uid", "10002").get("income").getAsLong());
        // The panel's balance label is refreshed asynchronously, so the test waits for the new
        // amount.
        idleUntil(() -> ((TextView) panel.findViewById(R.id.gift_box_user_account_balance_info)).getText().toString().contains("5101"));
    }

    @Test
    public void aGiftAboveTheBalanceSendsNothingAndTheAccountIsOffered() {
        RoomVideoRoom room = RoomWatchTest.enterRoom();
        Dialog win = ShadowDialog.getLatestDialog();
        Dialog panel = pick(win, 1, 1); // 火箭, 6000 of the second page
        panel.findViewById(R.id.gift_box_send_gift_btn).performClick();
        TextView balance = (TextView) panel.findViewById(R.id.gift_box_user_account_balance_info);
        // The wait ends when any TextView in the room window contains the code_20003 refusal text.
        idleUntil(() -> shows(win.getWindow().getDecorView(), room.getString(R.string.code_20003)));
        assertEquals(5200, money("10001"));
        assertTrue(balance.getText().toString().contains("5200"));
        ListView msgs = (ListView) win.findViewById(R.id.main_room_window_msg_list_view);
        assertTrue(!(RoomTalkTest.last(msgs) instanceof IMGiftMsg));

        panel.findViewById(R.id.go_recharge_btn).performClick();
        // UserAccount receives the unchanged balance 5200 as its extra; the default 0 would mean
        // the extra was missing.
        assertEquals(5200, nextIntent(room, UserAccount.class).getLongExtra(UserAccount.BALANCE_KEY, 0));
    }
}

/*
 * Drives the people features of a live room, plus two related screens, against the test back end.
 * The helper card waits for the newest dialog to be a showing RoomUserCard. The helper follows
 * scans the back end's follows collection for a given uid and target pair. One test walks a single
 * room session through the host's card, another viewer's card, a report and a private chat.
 * Another opens a robot's card from the online list, and the last runs RoomManagers and
 * RoomFansRank as standalone activities.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.list.RoomRankFansInfo;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.dialog.LiveRoomWin;
import com.privavio.app.view.dialog.RoomUserCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** People in a room: the host's and a viewer's cards, follow, report, private chat; managers and the fans rank. */
public class RoomPeopleTest extends AppTestCase {

    /**
     * It reads the latest dialog on every call, so any dialog opened afterwards takes the place of
     * the card.
     */
    static Dialog card() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RoomUserCard && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Scans every follow record and returns true on the first matching pair, or false if none
     * matches or the collection is empty. Both ids are compared as strings, and uid must be
     * non-null.
     */
    static boolean follows(String uid, String tid) {
        for (JsonElement e : backEnd.collection("follows").getAsJsonArray()) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString()) && tid.equals(e.getAsJsonObject().get("tid").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void cardsShowAndFollowReportAndChatWork() {
        RoomVideoRoom room = RoomWatchTest.enterRoom();
        LiveRoomWin win = (LiveRoomWin) ShadowDialog.getLatestDialog();
        win.findViewById(R.id.main_room_window_user_info_head_view).performClick();
        Dialog host = card();
        assertEquals("阿杰", ((TextView) host.findViewById(R.id.main_room_card_user_nick)).getText().toString());
        host.findViewById(R.id.user_attention_btn).performClick(); // 10001 follows the host: unfollow
        // The click is an unfollow because user 10001 starts out following host 10002. The wait
        // passes once the back end no longer holds that pair.
        idleUntil(() -> !follows("10001", "10002"));
        host.findViewById(R.id.main_room_card_win_close_btn).performClick();

        win.onShowUserWindow("10003"); // as a tap on 莉莉's chat row does
        // The new user's card may replace the earlier dialog, so the wait checks both that a card
        // is showing and that its nick belongs to the requested user.
        idleUntil(() -> card().isShowing() && "莉莉".equals(((TextView) card().findViewById(R.id.main_room_card_user_nick)).getText().toString()));
        Dialog lili = card();
        lili.findViewById(R.id.main_room_card_win_manage_user_btn).performClick();
        // The manage button opens a confirmation dialog. Confirming it stores exactly one report,
        // whose target is the viewed user.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        idleUntil(() -> backEnd.collection("reports").getAsJsonArray().size() == 1);
        assertEquals("10003", backEnd.collection("reports").getAsJsonArray().get(0).getAsJsonObject().get("tid").getAsString());

        lili.findViewById(R.id.user_msg_btn).performClick();
        // The private chat button starts C2CChat, passing the card's user id under the
        // extra_user_id key.
        assertEquals("10003", nextIntent(room, C2CChat.class).getStringExtra("extra_user_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRobotOfTheOnlineListShowsItsCard() {
        RoomWatchTest.enterRoom();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.main_room_window_online_list_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> online = list.getAdapter();
        idleUntil(() -> online.getItemCount() == 3); // the viewer and the two robots
        // The row is built and bound by hand at position 2, the last of the three entries, so the
        // click runs the same handler a tapped row would.
        RecyclerView.ViewHolder row = online.createViewHolder(list, 0);
        online.bindViewHolder(row, 2);
        row.itemView.performClick();
        idleUntil(() -> "大山".equals(((TextView) card().findViewById(R.id.main_room_card_user_nick)).getText().toString()));
    }

    @Test
    public void theHostsManagersAndAUsersFansRankAreListed() {
        signedInMain();
        // The room id extra selects whose managers are listed, and one manager is expected for it.
        RoomManagers managers = Robolectric.buildActivity(RoomManagers.class,
                new Intent().putExtra("extra_param_room_id", "10001")).setup().get();
        ListView list = (ListView) managers.findViewById(R.id.managers_list_view);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // Cancelling manager 10002 at row 0 removes it from the list, and it leaves one admin
        // record in the back end.
        managers.onCancelAdmin("10002", 0);
        idleUntil(() -> backEnd.collection("admins").getAsJsonArray().size() == 1);
        assertEquals(0, list.getAdapter().getCount());

        // The user id and the ticket total are both passed as string extras.
        RoomFansRank rank = Robolectric.buildActivity(RoomFansRank.class, new Intent()
                .putExtra("extra_param_user_id", "10002").putExtra("extra_param_user_tickets", "119")).setup().get();
        ListView ranks = ((PullToRefreshListView) rank.findViewById(R.id.rank_pull_refresh_list_view)).getRefreshableView();
        // the list's head row, its own head view and the two givers, the larger first
        idleUntil(() -> ranks.getAdapter().getCount() == 4);
        // Position 2 skips the two head rows, so it holds the larger of the two givers.
        RoomRankFansInfo first = (RoomRankFansInfo) ranks.getAdapter().getItem(2);
        assertEquals("小美", first.getUser().getNickname());
        assertEquals("99", first.getTotal());
    }
}

/*
 * Enters a live room the way a user does, then checks what joining and leaving change in the IM
 * group and the AV room. enterRoom is shared with the other room tests: it signs in, selects the
 * third tab, finds the LiveFragment, waits for the first child list and clicks its first live row.
 * members reads a group's member ids through the TIMGroupManager callback. staysOpen checks rooms
 * that other screens start, instead of the live list.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.dialog.LiveRoomWin;
import com.privavio.app.view.fragment.fragment.LiveFragment;
import com.privavio.app.view.fragment.fragment.LiveItemFragment;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberSuccV2;
import com.tencent.TIMValueCallBack;

import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Watching a live: the room loads, the viewer joins its IM group and AV room, the host shows, leaving quits both. */
public class RoomWatchTest extends AppTestCase {

    /** Signs in, opens the live tab's first live (阿杰's room, 10002) as a viewer and waits for its window. */
    public static RoomVideoRoom enterRoom() {
        Main main = signedInMain();
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(2).select();
        // Selecting a tab commits its fragment on the main looper, so the looper must be idled
        // before the fragment list is searched.
        ShadowLooper.idleMainLooper();
        LiveFragment live = null;
        // Keeps the last LiveFragment found. If none exists, tab stays null and the next line
        // fails.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) live = (LiveFragment) f;
        }
        LiveFragment tab = live;
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        // The pager's first child fragment holds the list of lives.
        LiveItemFragment hot = (LiveItemFragment) tab.getChildFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) hot.getView().findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
        // The count must be above one so that position 1 exists when it is clicked.
        idleUntil(() -> list.getAdapter().getCount() > 1);
        // A null view and an id of 0 are enough here, because only the position selects the live.
        list.performItemClick(null, 1, 0);
        RoomVideoRoom room = next(main, RoomVideoRoom.class);
        // The room window dialog opens only once the room loads. Returning any earlier would give
        // callers the previous dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LiveRoomWin && ShadowDialog.getLatestDialog().isShowing());
        return room;
    }

    static List<String> members(String group) {
        List<String> ids = new ArrayList<>();
        // Member ids are collected inside the callback, and an error leaves the list empty.
        TIMGroupManager.getInstance().getGroupMembersV2(group, 0, null, 0, new TIMValueCallBack<TIMGroupMemberSuccV2>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupMemberSuccV2 result) {
                for (TIMGroupMemberInfo m : result.getMemberInfoList()) ids.add(m.getUser());
            }
        });
        // Idling runs a callback that was posted to the main looper. Without it, the list could
        // still be empty when it is returned.
        ShadowLooper.idleMainLooper();
        return ids;
    }

    @Test
    public void aViewerEntersTheRoomSeesTheHostAndLeavesIt() {
        RoomVideoRoom room = enterRoom();
        Dialog win = ShadowDialog.getLatestDialog();
        assertEquals("阿杰", ((TextView) win.findViewById(R.id.main_room_window_user_model_title)).getText().toString());
        assertEquals("12", ((TextView) win.findViewById(R.id.main_room_window_online_info)).getText().toString());
        // After entry, the signed-in user 10001 is in the host's group 10002, and an AV room
        // exists.
        assertTrue(members("10002").contains("10001"));
        assertNotNull(QavsdkControl.getInstance().getAvRoomMulti());

        // Pressing back quits both the group and the AV room. The idle that follows lets those
        // exits finish before the checks run.
        room.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(members("10002").contains("10001"));
        assertNull(QavsdkControl.getInstance().getAvRoomMulti());
        assertTrue(room.isFinishing());
    }

    /** A room entered with no cover known yet (no room entered from a list in this session): from a live notice, then from a user's home. */
    @Test
    public void aRoomEnteredFromALiveNoticeOrAUsersHomeStaysOpenWithTheHostsWindow() {
        signedInMain();
        // Clearing the cover reproduces a session in which no room was entered from a list.
        CurLiveInfo.setCoverurl(null);
        NotificationOptionsWin notice = Robolectric.buildActivity(NotificationOptionsWin.class, new Intent()
                .putExtra(NotificationOptionsWin.EXTRA_ACTION_KEY, NotificationOptionsWin.ACTION_LIVE)
                .putExtra(NotificationOptionsWin.EXTRA_USER_ID, "10002")).setup().get();
        // Confirming the notice's dialog starts the host's room.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        idleUntil(() -> shadowOf(notice).peekNextStartedActivity() != null);
        // staysOpen returns the started room, and pressing back on it ends that room before the
        // second entry.
        staysOpen(notice).onBackPressed();
        ShadowLooper.idleMainLooper();

        // The cover is cleared again, because the first room may have set it.
        CurLiveInfo.setCoverurl(null);
        UserHome home = Robolectric.buildActivity(UserHome.class,
                new Intent().putExtra(UserHome.EXTRA_PARAM_KEY_UID, "10002")).setup().get();
        // The nick fills in once the user's profile has loaded, and the go-room button is clicked
        // only after that.
        idleUntil(() -> ((TextView) home.findViewById(R.id.user_nick)).length() > 0);
        home.findViewById(R.id.go_room_btn_right).performClick();
        staysOpen(home);
    }

    /** The room that the screen started, once its host's window shows, with the room still open. */
    private static RoomVideoRoom staysOpen(Activity from) {
        // The dialog showing before the start is recorded, so the wait needs a new LiveRoomWin
        // rather than one left over from an earlier room.
        Dialog before = ShadowDialog.getLatestDialog();
        RoomVideoRoom room = next(from, RoomVideoRoom.class);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LiveRoomWin && ShadowDialog.getLatestDialog() != before);
        assertEquals("阿杰", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.main_room_window_user_model_title)).getText().toString());
        // The room must not finish itself, even though no cover is known.
        assertFalse(room.isFinishing());
        return room;
    }
}

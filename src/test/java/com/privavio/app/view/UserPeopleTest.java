/*
 * Robolectric tests that drive a user's home screen, the fans and follows lists, user search and
 * the black list with clicks and synthetic drags. Each test checks the outcome on screen and in
 * the inherited backEnd collections. Anything that waits on a load is polled through idleUntil
 * instead of being asserted right after the click. The private helpers at the end unwrap
 * pull-to-refresh lists and count only data rows, leaving out headers and footers. They also
 * inflate a row from the adapter, search the follows collection's JSON text, and turn a drag into
 * a series of touch events.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.fragment.UserFragmentTest;
import com.privavio.app.view.fragment.UserHomeSecondFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** People from the 我的 tab: a user's home, fans and follows, user search, the black list. */
public class UserPeopleTest extends AppTestCase {

    @Test
    public void userHomeShowsTheUserAndFollowsBlocksAndChats() {
        // homeOf signs in first, so the follow and block clicks below act for the signed-in user,
        // whom the follows checks take to be 10001.
        UserHome home = homeOf("10003");
        assertEquals("莉莉", text(home, R.id.user_nick));
        assertEquals("学生", text(home, R.id.user_home_job_view));
        home.findViewById(R.id.user_home_navigator_bar_video_menu_view).performClick();
        // Idling the main looper lets the tab switch run its pending work before the fragment
        // manager is searched.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The video tab is a fragment, not a view of the activity, so it is looked up by type
        // among the attached fragments; if several match, the last one wins.
        UserHomeSecondFragment videos = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof UserHomeSecondFragment) videos = (UserHomeSecondFragment) f;
        ListView list = ((PullToRefreshListView) videos.getView().findViewById(R.id.live_history_pull_refresh_list))
                .getRefreshableView();
        idleUntil(() -> count(list) == 2); // her live now, then her video
        // her video shows in the list, and a tap plays it
        View video = list.getChildAt(list.getHeaderViewsCount() + 1);
        // A positive height shows the row was laid out on screen, not just present in the adapter.
        assertTrue(video != null && video.getHeight() > 0);
        // The position passed includes the header rows, as the list's own item positions do.
        list.performItemClick(video, list.getHeaderViewsCount() + 1, 0);
        UIHistoryVideoPlayer player = next(home, UIHistoryVideoPlayer.class);
        assertEquals("http://video.liveserver.example/v/3.mp4", shadowOf((VideoView) player.findViewById(R.id.player_view)).getVideoURIString());
        assertEquals("莉莉", ((TextView) player.findViewById(R.id.video_name_view)).getText().toString());

        // The attention button toggles: this click follows and the next one unfollows, and the
        // fans link text ends with the new count after a space.
        home.findViewById(R.id.attention_menu).performClick();
        idleUntil(() -> text(home, R.id.user_fans_link).endsWith(" 1"));
        assertTrue(follows("10001", "10003"));
        home.findViewById(R.id.attention_menu).performClick();
        idleUntil(() -> text(home, R.id.user_fans_link).endsWith(" 0"));
        assertFalse(follows("10001", "10003"));
        home.findViewById(R.id.remove_user_menu).performClick();
        // The blocks collection is matched on its JSON text, so any record mentioning the uid
        // satisfies the wait.
        idleUntil(() -> backEnd.collection("blocks").toString().contains("10003"));
        // While the block holds, the menu's title switches to the blacklisted label.
        assertEquals(home.getString(R.string.ui_user_blacklisted_title), text(home, R.id.remove_user_menu_title));
        // A second click lifts the block, which empties the blocks collection again.
        home.findViewById(R.id.remove_user_menu).performClick();
        idleUntil(() -> backEnd.collection("blocks").getAsJsonArray().size() == 0);
        home.findViewById(R.id.go_room_btn_right).performClick(); // 莉莉 is live
        nextIntent(home, RoomVideoRoom.class);
        // The room button records the viewed user as the current live host before the room opens.
        assertEquals("10003", CurLiveInfo.getHostID());
        home.findViewById(R.id.private_msg_menu).performClick();
        // The private message menu opens the chat with the viewed user's id as its extra.
        assertEquals("10003", nextIntent(home, C2CChat.class).getStringExtra("extra_user_id"));
    }

    @Test
    public void aUsersVideosScrollToTheLastRowsAndEachPullUpLoadsTheNextPage() {
        UserHome home = homeOf("10002"); // his live and 31 videos, 15 a page
        home.findViewById(R.id.user_home_navigator_bar_video_menu_view).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = list(home, R.id.live_history_pull_refresh_list);
        // 16 rows: the live row plus the first page of 15 videos.
        idleUntil(() -> count(list) == 16);
        // Each drag moves the finger up by half the list's height, and 40 of them scroll well past
        // the end of page 1.
        for (int i = 0; i < 40; i++) drag(home, list, list.getHeight() / 2);
        // Position 16 counts the header at 0 and the live row at 1, so positions 2 to 16 are the
        // 15 videos of page 1.
        assertEquals(16, list.getLastVisiblePosition()); // the last of page 1 (after the list's header row and his live)
        // A drag of twice the list's height, made at the end, is the pull-up that asks for page 2.
        drag(home, list, 2 * list.getHeight()); // a pull-up past the end
        // 31 = the live row + 30 videos.
        idleUntil(() -> count(list) == 31);
        // the live row is not one of his videos: one is left, on page 3
        for (int i = 0; i < 40; i++) drag(home, list, list.getHeight() / 2);
        drag(home, list, 2 * list.getHeight());
        // 32 = the live row + all 31 videos; page 3 holds the one video that was left.
        idleUntil(() -> count(list) == 32);
    }

    @Test
    public void fansAndFollowsAreListedAndFollowedFromTheList() {
        Main main = signedInMain();
        UserFragmentTest.mineTab(main).getView().findViewById(R.id.user_fans_link).performClick();
        UserFans fans = next(main, UserFans.class);
        ListView list = list(fans, R.id.user_fans_pull_refresh_list);
        // The fans list holds two users, and row 1 is the second data row, after the headers.
        idleUntil(() -> count(list) == 2);
        row(list, 1).findViewById(R.id.check_state_btn).performClick(); // 莉莉 follows me: follow back
        idleUntil(() -> follows("10001", "10003"));

        // The follow list is built with the fans screen's intent, so it gets the same extras.
        UserFollow follow = Robolectric.buildActivity(UserFollow.class, fans.getIntent()).setup().get();
        ListView followed = list(follow, R.id.user_follow_pull_refresh_list);
        idleUntil(() -> count(followed) == 2);
        // Row 0 of the follow list is the first followed user; its button unfollows, which removes
        // the follow record.
        row(followed, 0).findViewById(R.id.check_state_btn).performClick(); // 阿杰: unfollow
        idleUntil(() -> !follows("10001", "10002"));
    }

    @Test
    public void userSearchFindsAUserAndFollowsThem() {
        // Search needs a signed-in user for the follow below; the Main returned is not used.
        signedInMain();
        UserSearch search = Robolectric.buildActivity(UserSearch.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input_view)).setText("莉");
        search.findViewById(R.id.search_btn).performClick();
        ListView list = list(search, R.id.user_search_pull_refresh_list);
        // The one-character query matches exactly one user in the fixture.
        idleUntil(() -> count(list) == 1);
        assertEquals("莉莉", ((TextView) row(list, 0).findViewById(R.id.user_nick)).getText().toString());
        row(list, 0).findViewById(R.id.check_state_btn).performClick();
        idleUntil(() -> follows("10001", "10003"));
    }

    @Test
    public void blockedUsersAreListedAndUnblocked() {
        UserHome home = homeOf("10002");
        // The top-fan view carries the fan's uid as its tag.
        assertEquals("10001", home.findViewById(R.id.user_no1_view).getTag()); // the top fan
        home.findViewById(R.id.remove_user_menu).performClick();
        // A block by the signed-in user leaves exactly one record in the blocks collection.
        idleUntil(() -> backEnd.collection("blocks").getAsJsonArray().size() == 1);
        assertFalse(follows("10001", "10002")); // the follow ends with the block
        // The settings screen is built directly rather than through the tab.
        UserSetting setting = Robolectric.buildActivity(UserSetting.class).setup().get();
        setting.findViewById(R.id.my_blacklist_link).performClick();
        MyBlackList blacks = next(setting, MyBlackList.class);
        ListView list = list(blacks, R.id.my_black_pull_refresh_list);
        idleUntil(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("阿杰", ((TextView) row.findViewById(R.id.black_user_nick)).getText().toString());
        // The nickname is changed only in the back end, so the new name can show only after the
        // list reloads.
        backEnd.find("users", "uid", "10002").addProperty("nickname", "阿杰2");
        // A negative dy moves the finger down from the list's bottom edge, which is a pull-down.
        drag(blacks, list, -2 * list.getHeight()); // a pull-down reloads the list
        idleUntil(() -> ((TextView) row(list, 0).findViewById(R.id.black_user_nick)).getText().toString().equals("阿杰2"));
        // The long-click listener is called directly, with the row built earlier and the position
        // of the first data row.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getHeaderViewsCount(), 0);
        // Cancel in the long-click dialog lifts the block.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_menu).performClick();
        idleUntil(() -> backEnd.collection("blocks").getAsJsonArray().size() == 0);
        // The unblocked user also leaves the list once the block record is gone.
        assertEquals(0, count(list));
    }

    /** A user's home as the fans list opens it. */
    private static UserHome homeOf(String uid) {
        // Signing in first gives the home's follow, block and chat actions a current user.
        signedInMain();
        UserHome home = Robolectric.buildActivity(UserHome.class,
                new android.content.Intent().putExtra(UserHome.EXTRA_PARAM_KEY_UID, uid)).setup().get();
        // A non-empty nickname shows the profile has loaded.
        idleUntil(() -> text(home, R.id.user_nick).length() > 0);
        return home;
    }

    private static boolean follows(String uid, String tid) {
        // Matches the exact JSON text of a follow record, uid first and then tid: follows("10001",
        // "10003") looks for {"uid":"10001","tid":"10003"}, so a record with other field order or
        // extra fields would not match.
        return backEnd.collection("follows").toString().contains("{\"uid\":\"" + uid + "\",\"tid\":\"" + tid + "\"}");
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static int count(ListView list) {
        // With no adapter yet the count is 0, so the count can be polled before the first load; an
        // adapter of 17 with one header and no footer gives 16.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row for that data position, which
        // is separate from the child shown on screen.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** A finger on the bottom edge of the list's part on the screen, moved up by dy pixels in small steps, held, then lifted. */
    private static void drag(Activity a, View list, float dy) {
        Rect shown = new Rect();
        list.getGlobalVisibleRect(shown);
        // Starting one pixel above the visible bottom keeps the down event inside the list's part
        // on the screen.
        float x = shown.centerX(), y = shown.bottom - 1;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 20 moves, 10 ms apart, each a twentieth further: for dy = 400 the finger rises 20 px per
        // step and reaches y - 400 at t + 200.
        for (int i = 1; i <= 20; i++)
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - dy * i / 20, 0));
        // Repeating the final point 300 ms after the last step ends the gesture held still before
        // the finger lifts.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Runs the scroll and load work that the gesture posted.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

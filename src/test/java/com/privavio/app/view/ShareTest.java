/*
 * Checks the share boards of three screens by tapping every platform each board offers. share
 * opens a board, taps one platform and expects the board to close. eachPlatform uses Weibo's
 * not-installed toast as a counted marker that the previous share has ended. The tests reach a
 * video detail screen, a replay from the live tab and a live room, and each first waits for its
 * share content. The last test starts the Weibo share screen and WeChat's entry screen directly.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.kkylive.WBShareActivity;
import com.privavio.app.kkylive.wxapi.WXEntryActivity;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.activitys.VideoDetailActivity;
import com.privavio.app.view.fragment.fragment.LiveFragment;
import com.privavio.app.view.fragment.fragment.LiveItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The video, replay and live room share boards, each platform through its stand-in; Weibo's and WeChat's screens. */
public class ShareTest extends AppTestCase {

    /**
     * The idle after the click lets any work the platform posted to the main looper run before the
     * next board opens.
     */
    private static void share(Runnable openBoard, int platform) {
        openBoard.run();
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(platform).performClick();
        assertFalse(board.isShowing());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Weibo is not installed: the app says so. Every other platform (QQ and Qzone cancelled, WeChat and the
     * picture shares without their picture) ends its share, so Weibo's answer follows again.
     */
    private static void eachPlatform(Activity screen, Runnable openBoard, int... others) {
        // The toast count is taken at the start, so only toasts shown during this call are
        // counted.
        int toasts = ShadowToast.shownToastCount();
        share(openBoard, R.id.share_wb);
        assertEquals(screen.getString(R.string.login_sina_not_install), ShadowToast.getTextOfLatestToast());
        for (int platform : others) {
            int before = ShadowToast.shownToastCount();
            share(openBoard, platform);
            // Each retry opens the board and taps Weibo again. A new toast marks that the previous
            // platform has released the share, and the final count check shows that each loop
            // added a single toast.
            idleUntil(() -> {
                share(openBoard, R.id.share_wb);
                return ShadowToast.shownToastCount() > before;
            });
        }
        // Worked example: with eight other platforms the count must grow by 1 + 8 = 9, one Weibo
        // toast at the start and one for each platform. Any extra toast from a platform makes this
        // fail.
        assertEquals(toasts + 1 + others.length, ShadowToast.shownToastCount());
    }

    @Test
    public void aVideoSharesThroughVideoShareMenus() {
        Main main = signedInMain();
        // The video id 2 is passed as a string.
        VideoDetailActivity.startActivity(main, "2");
        VideoDetailActivity video = next(main, VideoDetailActivity.class);
        // Share content loads asynchronously, and the board needs it before any platform is
        // tapped.
        idleUntil(() -> video.shareContent != null);
        eachPlatform(video, () -> video.findViewById(R.id.share_img).performClick(), R.id.share_qq, R.id.share_zone,
                R.id.share_wx, R.id.share_friend, R.id.share_fb, R.id.share_tt, R.id.share_ins, R.id.share_google);
    }

    @Test
    public void aReplaySharesThroughHVShareMenus() {
        Main main = signedInMain();
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        LiveFragment live = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LiveFragment) live = (LiveFragment) f;
        ViewPager pager = (ViewPager) live.getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        Fragment hot = live.getChildFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) hot.getView().findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
        // Thirteen rows are expected, and the row at position 3 opens a replay player rather than
        // a live room.
        idleUntil(() -> list.getAdapter().getCount() == 13);
        list.performItemClick(null, 3, 0);
        UIHistoryVideoPlayer replay = next(main, UIHistoryVideoPlayer.class);
        eachPlatform(replay, () -> replay.findViewById(R.id.share_menus_btn).performClick(), R.id.share_qq,
                R.id.share_zone, R.id.share_wx, R.id.share_friend, R.id.share_fb, R.id.share_ins);
    }

    @Test
    public void aLiveRoomSharesThroughRoomShareMenus() {
        RoomVideoRoom room = RoomWatchTest.enterRoom();
        Dialog win = ShadowDialog.getLatestDialog();
        idleUntil(() -> room.roomShareContent != null);
        // The live id is looked up in the back end's lives collection by the current host's id.
        String liveid = backEnd.find("lives", "uid", CurLiveInfo.getHostID()).get("liveid").getAsString();
        idleUntil(() -> room.roomShareContent.getTargetUrl().endsWith("&liveid=" + liveid)); // the link names the live
        eachPlatform(room, () -> win.findViewById(R.id.main_room_window_open_share_menus_btn).performClick(),
                R.id.share_qq, R.id.share_zone, R.id.share_wx, R.id.share_friend, R.id.share_ins);
    }

    @Test
    public void weiboShareScreenSendsNothingWithoutWeiboAndWeChatCancelEndsTheSignIn() {
        // as BaseShare starts it: a picture that can't be had sends nothing and ends the screen
        Intent weibo = new Intent().putExtra(WBShareActivity.TITLE, "春装").putExtra(WBShareActivity.IMAGE,
                "http://img.liveserver.example/post/2.jpg").putExtra(WBShareActivity.URL, "http://api.example/?svc=share");
        // The screen is built while Weibo is not installed, and it must finish by itself, so the
        // test waits for isFinishing.
        WBShareActivity wb = Robolectric.buildActivity(WBShareActivity.class, weibo).setup().get();
        idleUntil(wb::isFinishing);

        // WeChat hands its answer to WXEntryActivity: the sign-in was cancelled, Login says it failed
        Login login = AccountTestCase.login();
        // Started with no extras, the screen finishes at once. The idle then delivers the cancel
        // to Login before its top message is read.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(wx.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.login_failed), AccountTestCase.topMsg(login));
    }
}

/*
 * Checks the live tab of a signed-in Main against the in-memory back end. liveTab opens the tab
 * and returns its LiveFragment, and list reaches a page's inner ListView. page builds page i and
 * waits for an exact row count that includes the list's head row, and pulledUp goes on to pull up
 * and wait for the larger count. The tests cover the five type pages and opening a live room and a
 * replay. They also check that a pull-down keeps the count, that a pull-up appends replays after
 * the lives, that a pull-down after a pull-up puts the lives first again, and that pages start
 * over once the pager recreates them.
 */
package com.privavio.app.view.fragment.fragment;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.LiveHistoryContent;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.Main;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.UIHistoryVideoPlayer;

import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The live tab: its types as tabs, each tab's lives and replays, pulling to refresh, opening a room or a replay. */
public class LiveTabTest extends AppTestCase {

    public static LiveFragment liveTab(Main main) {
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(2).select();
        // Lets the transaction queued by select() run before the fragment manager is searched for
        // the LiveFragment.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) return (LiveFragment) f;
        }
        throw new AssertionError("no live tab");
    }

    static ListView list(Fragment item) {
        return ((PullToRefreshListView) item.getView().findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
    }

    /** Live page i once its list shows that many rows, its head row counted. */
    static LiveItemFragment page(LiveFragment live, int i, int rows) {
        ViewPager pager = (ViewPager) live.getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        // Jumps to page i without smooth scrolling. instantiateItem and finishUpdate then make and
        // commit its fragment directly.
        pager.setCurrentItem(i, false);
        LiveItemFragment page = (LiveItemFragment) pager.getAdapter().instantiateItem(pager, i);
        pager.getAdapter().finishUpdate(pager);
        // Waits for the view first, since list(page) reads it. Unlike the other tabs' helpers, the
        // count here includes the head row.
        idleUntil(() -> page.getView() != null && list(page).getAdapter().getCount() == rows);
        return page;
    }

    /** Live page i with rows, pulled up until it shows more. */
    static LiveItemFragment pulledUp(LiveFragment live, int i, int rows, int more) {
        // For example, 热门 loads 13 rows, and the pull-up adds its two remaining replays, for 15.
        LiveItemFragment page = page(live, i, rows);
        page.onPullUpToRefresh((PullToRefreshListView) page.getView().findViewById(R.id.home_pull_refresh_list));
        idleUntil(() -> list(page).getAdapter().getCount() == more);
        return page;
    }

    @Test
    public void liveTypesBecomeTabsAndAnItemOpensTheRoomOrTheReplay() {
        Main main = signedInMain();
        LiveFragment live = liveTab(main);
        ViewPager pager = (ViewPager) live.getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        // 热门, 发现, 公开课 and the back end's two types
        assertEquals(5, pager.getAdapter().getCount());
        // Index 4 is the last of the back end's two types.
        assertEquals("家居", pager.getAdapter().getPageTitle(4));

        // The first child fragment is taken to be the 热门 page, which the pager made when the tab
        // opened.
        LiveItemFragment hot = (LiveItemFragment) live.getChildFragmentManager().getFragments().get(0);
        ListView list = list(hot);
        // two lives, then the first ten replays, after the list's own head row
        idleUntil(() -> list.getAdapter().getCount() == 13);
        // Position 1 is the first live, since position 0 is the head row. Its room intent is
        // consumed, and CurLiveInfo must then hold host 10002 and room 10002.
        list.performItemClick(null, 1, 0);
        nextIntent(main, RoomVideoRoom.class);
        assertEquals("10002", CurLiveInfo.getHostID());
        assertEquals(10002, CurLiveInfo.getRoomNum());

        // Position 3 is the first replay, after the head row and the two lives. Its
        // LiveHistoryContent arrives serialized in the live_history_info extra.
        list.performItemClick(null, 3, 0);
        LiveHistoryContent replay = (LiveHistoryContent) nextIntent(main, UIHistoryVideoPlayer.class)
                .getSerializableExtra("live_history_info");
        assertEquals("家居回放：客厅改造", replay.getLiveTitle());
    }

    @Test
    public void pullingRefreshesTheListWithoutRepeatingIt() {
        LiveFragment live = liveTab(signedInMain());
        ViewPager pager = (ViewPager) live.getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        // The second child fragment exists only after the pager has made page 1, so the test waits
        // for it before reading index 1.
        idleUntil(() -> live.getChildFragmentManager().getFragments().size() > 1);
        LiveItemFragment found = (LiveItemFragment) live.getChildFragmentManager().getFragments().get(1);
        ListView list = list(found);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);

        // A one-element array lets the anonymous observer set a flag that the lambda below can
        // read, since locals used in lambdas must be effectively final.
        boolean[] changed = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        found.onPullDownToRefresh((PullToRefreshListView) found.getView().findViewById(R.id.home_pull_refresh_list));
        // The wait is on a data-set change rather than a count, because the count is 11 both
        // before and after. The assert then shows that the refresh replaced the rows instead of
        // appending them.
        idleUntil(() -> changed[0]);
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void pullingUpTheHotListLoadsTheRestOfTheReplaysBelowItsLives() {
        LiveFragment live = liveTab(signedInMain());
        idleUntil(() -> !live.getChildFragmentManager().getFragments().isEmpty());
        LiveItemFragment hot = (LiveItemFragment) live.getChildFragmentManager().getFragments().get(0);
        ListView list = list(hot);
        idleUntil(() -> list.getAdapter().getCount() == 13);
        hot.onPullUpToRefresh((PullToRefreshListView) hot.getView().findViewById(R.id.home_pull_refresh_list));
        // The pull-up adds the last 2 replays, taking the count from 13 to 15. Position 14, the
        // last row, must be the replay with liveid 412.
        idleUntil(() -> list.getAdapter().getCount() == 15);
        assertEquals("412", ((com.privavio.app.model.entity.LiveEntity) list.getItemAtPosition(14)).getLiveid());
    }

    @Test
    public void aPullDownAfterAPullUpShowsTheLivesAboveTheReplaysAgain() {
        LiveFragment live = liveTab(signedInMain());
        // 热门: two lives and ten of twelve replays; 美妆: one live and ten of eleven replays
        for (int[] p : new int[][] {{0, 13, 15}, {3, 12, 13}}) {
            // Each table row is {page, rows after the first load, rows after a pull-up}. For
            // example, 美妆 at index 3 is head row + 1 live + 10 replays = 12, and 13 after the
            // pull-up.
            LiveItemFragment page = pulledUp(live, p[0], p[1], p[2]);
            page.onPullDownToRefresh((PullToRefreshListView) page.getView().findViewById(R.id.home_pull_refresh_list));
            idleUntil(() -> list(page).getAdapter().getCount() == p[1]);
            // Position 1, just after the head row, must once more hold an item of view type 1.
            assertEquals(1, ((com.privavio.app.model.entity.LiveEntity) list(page).getItemAtPosition(1)).getListViewType());
        }
    }

    @Test
    public void aPageThatLoadedMoreShowsItsFirstPageAgainWhenThePagerRecreatesIt() {
        LiveFragment live = liveTab(signedInMain());
        // Page 0 grows from 13 to 15 rows and page 1 from 11 to 13. The pages visited after this
        // must show the first-load counts again.
        pulledUp(live, 0, 13, 15);
        pulledUp(live, 1, 11, 13);
        // to 家居 (a live and a replay) and back: the pager drops both pages' views and makes them again
        page(live, 4, 3);
        // Returning to pages 0 and 1 must give their first-load counts, 13 and 11, not the 15 and
        // 13 they had before.
        page(live, 0, 13);
        page(live, 1, 11);
    }
}

/*
 * Checks the home pager of a signed-in Main against the in-memory back end. pager waits for the
 * home ViewPager and its adapter, page builds one page's fragment and waits for its view, and
 * shown counts a page's posts without its header rows. The tests cover the four categories and
 * paging the recommended list (15 then 20) and a group list (15 then 18). They also cover opening
 * a post and each of the four banners, checked by the intents these start, and unfollowing and
 * favouring from a row, checked against the back end's collections. Banner pages are found by
 * searching the banner view for its ViewPager and are clicked through instantiateItem.
 */
package com.privavio.app.view.fragment.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.Main;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.UIBanner;
import com.privavio.app.view.UIHistoryVideoPlayer;
import com.privavio.app.view.activitys.NewsDetailActivity;

import org.junit.Test;

/** The home tab: its categories, the recommended and group lists with paging, banners, favour and follow from the list. */
public class HomeNewsTest extends AppTestCase {

    private static ViewPager pager(Main main) {
        // The view is looked up again on each poll, since view_pager may not be in Main's layout
        // yet. Both the view and its adapter must exist before the pager is returned.
        idleUntil(() -> main.findViewById(R.id.view_pager) != null
                && ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter() != null);
        return (ViewPager) main.findViewById(R.id.view_pager);
    }

    private static Fragment page(Main main, ViewPager pager, int i) {
        pager.setCurrentItem(i);
        // Guards instantiateItem so it never asks for a position beyond the adapter's current
        // count.
        idleUntil(() -> pager.getAdapter().getCount() > i);
        // instantiateItem followed by finishUpdate makes and commits the page's fragment without
        // waiting for the pager's own layout pass.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        pager.getAdapter().finishUpdate(pager);
        idleUntil(() -> f.getView() != null);
        return f;
    }

    private static PullToRefreshListView refreshView(Fragment f) {
        return (PullToRefreshListView) f.getView().findViewById(R.id.home_pull_refresh_list);
    }

    /** The posts the list shows (its adapter less the header rows). */
    private static int shown(Fragment f) {
        // A list with no adapter yet counts as 0, so shown can be polled before the page is
        // filled. For example, 16 adapter rows with 1 header give 15.
        ListView list = refreshView(f).getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void homeShowsCategoriesAndPagesRecommendedAndGroupPosts() {
        Main main = signedInMain();
        ViewPager pager = pager(main);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0).toString());
        HomeFirstItemFragment first = (HomeFirstItemFragment) page(main, pager, 0);
        // The first load is expected to show 15 recommended posts, and the pull-up below adds 5
        // more, for 20.
        idleUntil(() -> shown(first) == 15);
        first.onPullUpToRefresh(refreshView(first));
        idleUntil(() -> shown(first) == 20);

        HomeItemFragment group = (HomeItemFragment) page(main, pager, 1);
        // The group page also starts at 15. Its first post must belong to the group 行业资讯, and a
        // pull-up adds 3 more, for 18.
        idleUntil(() -> shown(group) == 15);
        ListView list = refreshView(group).getRefreshableView();
        NewsEntity firstNews = (NewsEntity) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("行业资讯", firstNews.getGname());
        group.onPullUpToRefresh(refreshView(group));
        idleUntil(() -> shown(group) == 18);
    }

    @Test
    public void homeItemAndBannersOpenTheirTargets() {
        Main main = signedInMain();
        HomeFirstItemFragment first = (HomeFirstItemFragment) page(main, pager(main), 0);
        idleUntil(() -> shown(first) == 15);
        ListView list = refreshView(first).getRefreshableView();
        int header = list.getHeaderViewsCount();
        // Position and id are both the header count, which is the first post. Its
        // NewsDetailActivity intent must carry id "1".
        list.performItemClick(null, header, header);
        assertEquals("1", nextIntent(main, NewsDetailActivity.class).getStringExtra("id"));

        // The search starts from the root view, so id_banner is found anywhere in the window and
        // not only inside the page fragment's view.
        ViewGroup banner = first.getView().getRootView().findViewById(R.id.id_banner);
        // findPager is called again on each poll, and the wait ends when the banner's adapter
        // holds four banners.
        idleUntil(() -> ((ViewPager) findPager(banner)).getAdapter().getCount() == 4);
        ViewPager bannerPager = findPager(banner);
        // Banner 0 is expected to open a post, and banner 1 a UIBanner page whose title and URL
        // come in the two EXTRA_BANNER_WEB extras.
        clickPage(bannerPager, 0);
        assertEquals("1", nextIntent(main, NewsDetailActivity.class).getStringExtra("id"));
        clickPage(bannerPager, 1);
        Intent web = nextIntent(main, UIBanner.class);
        assertEquals("品牌故事", web.getStringExtra("EXTRA_BANNER_WEB_TITLE"));
        assertEquals("http://www.liveserver.example/", web.getStringExtra("EXTRA_BANNER_WEB_URL"));
        // a live banner asks for its live: a live room, or a replay
        clickPage(bannerPager, 2);
        // A live banner fetches its live before starting anything, so the test waits for a started
        // activity. Banner 2 must open RoomVideoRoom with id_status 0 and set CurLiveInfo's host
        // to 10002, while banner 3 opens a replay carrying live_history_info.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(0, nextIntent(main, RoomVideoRoom.class).getIntExtra("id_status", -1));
        assertEquals("10002", CurLiveInfo.getHostID());
        clickPage(bannerPager, 3);
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(nextIntent(main, UIHistoryVideoPlayer.class).hasExtra("live_history_info"));
    }

    private static ViewPager findPager(View v) {
        // Depth-first search: returns the view itself if it is a ViewPager, otherwise the first
        // ViewPager found among the children in order, or null when there is none.
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    private static void clickPage(ViewPager pager, int i) {
        // The banner adapter's instantiateItem is expected to return the page View itself, which
        // is cast here. This lets the page be clicked without the pager being laid out.
        View page = (View) pager.getAdapter().instantiateItem(pager, i);
        page.performClick();
    }

    @Test
    public void favourAndFollowFromTheListChangeTheBackEndAndTheRow() {
        Main main = signedInMain();
        HomeFirstItemFragment first = (HomeFirstItemFragment) page(main, pager(main), 0);
        idleUntil(() -> shown(first) == 15);
        ListView list = refreshView(first).getRefreshableView();
        int header = list.getHeaderViewsCount();
        // the third recommended post is a business post of 10002, whom 10001 follows
        View row = list.getAdapter().getView(header + 2, null, list);
        // The row at header + 2 is built fresh with no convert view, and its follow label must
        // start as 已关注.
        TextView follow = row.findViewById(R.id.user_follow_view);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        // A fresh row is built on each poll, because the new label appears only in rows made after
        // the data updates.
        idleUntil(() -> "+关注".equals(((TextView) list.getAdapter().getView(header + 2, null, list)
                .findViewById(R.id.user_follow_view)).getText().toString()));
        assertFalse(backEnd.collection("follows").toString().contains("{\"uid\":\"10001\",\"tid\":\"10002\"}"));

        list.getAdapter().getView(header + 2, null, list).findViewById(R.id.re_favor_view).performClick();
        idleUntil(() -> "1".equals(((NewsEntity) list.getItemAtPosition(header + 2)).getIsfavor()));
        boolean favoured = false;
        // Each favors record is compared as exact JSON text, so a record with the same uid and pid
        // but any extra field would not count.
        for (JsonElement f : backEnd.collection("favors").getAsJsonArray()) {
            favoured |= f.toString().equals("{\"uid\":\"10001\",\"pid\":\"3\"}");
        }
        assertTrue(favoured);
    }
}

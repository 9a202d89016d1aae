/*
 * Drives the business tab of a signed-in Main under Robolectric against the in-memory back end.
 * businessTab opens the tab and returns its BusinessFragment. page builds one pager page's
 * fragment and waits until its list shows the expected number of posts. row builds the first
 * post's row from the list's adapter. The first test checks the type titles and one post's row,
 * then unfollows, favours, shares and opens that post, checking backEnd's follows and favors
 * collections along the way. The second test checks that a page which loaded a second batch starts
 * over at ten posts once the pager recreates it.
 */
package com.privavio.app.view.fragment.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.Main;
import com.privavio.app.view.activitys.BusinessDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The business tab: post types as tabs, each type's posts with their pictures, favour, follow and share from the list. */
public class BusinessTabTest extends AppTestCase {

    /**
     * Selecting tab index 3 is expected to bring up the BusinessFragment. A missing fragment fails
     * the test with an AssertionError rather than returning null, so callers can use the result
     * directly.
     */
    public static BusinessFragment businessTab(Main main) {
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(3).select();
        // Idling the main looper runs the work queued by select(), such as the fragment
        // transaction, before the fragment manager is searched.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BusinessFragment) return (BusinessFragment) f;
        }
        throw new AssertionError("no business tab");
    }

    /** The list of the type on page i, once its posts have loaded. */
    public static ListView page(BusinessFragment tab, int i, int posts) {
        // Must be called after businessTab, since it reads the fragment's view, which is null
        // until the fragment is created.
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        // pager.getAdapter() stays null until the fragment sets it, so this wait has to come
        // before setCurrentItem and instantiateItem.
        idleUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(i);
        // For a fragment pager adapter, instantiateItem gives back the page's existing fragment or
        // begins adding a new one, and finishUpdate commits that addition. This makes the page's
        // fragment exist without waiting for the pager to lay itself out.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        pager.getAdapter().finishUpdate(pager);
        idleUntil(() -> f.getView() != null);
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
        // The adapter count includes header rows, which are subtracted here. For example, 11
        // adapter rows with 1 header count as 10 posts. A posts value of 0, as the first test
        // passes for page 2, waits for a type with no posts.
        idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == posts);
        return list;
    }

    private static View row(ListView list) {
        // Builds the first post's row afresh with no convert view, so it shows the adapter's data
        // at the moment of the call. For that reason the test calls row again after each change
        // instead of reusing an old view.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void typesBecomeTabsAndAPostIsFavouredFollowedSharedAndOpened() {
        Main main = signedInMain();
        BusinessFragment tab = businessTab(main);
        ListView latest = page(tab, 0, 10);
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        // The adapter is expected to hold four type pages, and the titles at 0 and 2 are checked
        // by their text.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("最新", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("供求信息", pager.getAdapter().getPageTitle(2).toString());
        View row = row(latest);
        assertEquals("本店春装上新，欢迎进店看看", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("商家动态", ((TextView) row.findViewById(R.id.type_tv)).getText().toString());
        assertEquals(1, ((GridView) row.findViewById(R.id.grid_view)).getAdapter().getCount());

        // 10001 follows the author 10002: a tap unfollows
        row.findViewById(R.id.user_follow_view).performClick();
        // Each poll builds a new row because only a row made after the data changes shows the new
        // label. Once the label reads +关注, the back end's follows must no longer hold the pair uid
        // 10001, tid 10002.
        idleUntil(() -> "+关注".equals(((TextView) row(latest).findViewById(R.id.user_follow_view)).getText().toString()));
        assertFalse(backEnd.collection("follows").toString().contains("{\"uid\":\"10001\",\"tid\":\"10002\"}"));
        row(latest).findViewById(R.id.re_favor_view).performClick();
        // Favour state is read from the NewsEntity item, where "1" is the favoured value awaited
        // here. After that, favors must hold user 10001 with post 3.
        idleUntil(() -> "1".equals(((NewsEntity) latest.getItemAtPosition(latest.getHeaderViewsCount())).getIsfavor()));
        assertTrue(backEnd.collection("favors").toString().contains("{\"uid\":\"10001\",\"pid\":\"3\"}"));

        row(latest).findViewById(R.id.re_share_view).performClick();
        // Tapping share_wb in the dialog the share button opened is expected to show the
        // login_sina_not_install string as a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wb).performClick();
        assertEquals(main.getString(R.string.login_sina_not_install), ShadowToast.getTextOfLatestToast());

        // Position getHeaderViewsCount() is the first post. The BusinessDetailActivity intent must
        // carry that post's id "3" in its "id" extra.
        latest.performItemClick(null, latest.getHeaderViewsCount(), 0);
        assertEquals("3", nextIntent(main, BusinessDetailActivity.class).getStringExtra("id"));
        // a type with no posts yet
        page(tab, 2, 0);
    }

    @Test
    public void aPageThatLoadedMoreShowsItsFirstPageAgainWhenThePagerRecreatesIt() {
        BusinessFragment tab = businessTab(signedInMain());
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        ListView latest = page(tab, 0, 10);
        // instantiateItem returns the fragment page() already made for position 0, so first owns
        // the list that latest refers to.
        BusinessItemFragment first = (BusinessItemFragment) pager.getAdapter().instantiateItem(pager, 0);
        pager.getAdapter().finishUpdate(pager);
        first.onPullUpToRefresh((PullToRefreshListView) first.getView().findViewById(R.id.home_pull_refresh_list));
        // A pull-up adds a second batch, taking the 10 posts of the first load to 12.
        idleUntil(() -> latest.getAdapter().getCount() - latest.getHeaderViewsCount() == 12);

        // to the far tab and back: the pager drops the first page's view and makes it again
        pager.setCurrentItem(3, false);
        // Waits until the pager has dropped page 0's view. This lets the following page() call
        // recreate the page and expect the first load's 10 posts rather than the 12 it had.
        idleUntil(() -> first.getView() == null);
        page(tab, 0, 10);
    }
}

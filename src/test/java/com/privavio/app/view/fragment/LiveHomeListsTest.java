/*
 * Hosts HomeLiveFragment directly in the signed-in Main and walks its three pager pages in order
 * (follow, hot and discover), waiting on each page's list to fill. list unwraps the
 * pull-to-refresh wrapper to the ListView whose adapter counts are checked.
 */
package com.privavio.app.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.Main;

import org.junit.Test;

/** HomeLiveFragment (nothing in the app opens it): its follow, hot (with the banner) and discover lists. */
public class LiveHomeListsTest extends AppTestCase {

    static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    @Test
    public void followHotAndDiscoverListTheirLives() {
        Main main = signedInMain();
        // commitNow attaches the fragment synchronously, so its view can be read on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.home_mode_box, HomeLiveFragment.builder("")).commitNow();
        View root = main.getSupportFragmentManager().findFragmentById(R.id.home_mode_box).getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.home_fragment_mode_pager);
        // Each list sits in a pager page that may not exist until that page is current, so the
        // waits check the view for null before counting rows.
        pager.setCurrentItem(0);
        // 10001 follows 10002: its live
        idleUntil(() -> root.findViewById(R.id.home_follow_pull_refresh_list) != null
                && list(root, R.id.home_follow_pull_refresh_list).getAdapter().getCount() > 1);
        pager.setCurrentItem(1);
        ListView hot = list(root, R.id.home_hots_pull_refresh_list);
        idleUntil(() -> hot.getAdapter().getCount() == 4); // head row, banner, two lives
        ViewPager banner = (ViewPager) root.findViewById(R.id.home_hot_list_head_view_banner);
        // The banner's adapter may still be null, so the wait checks for it before expecting a
        // single banner page.
        idleUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
        // Discover is expected to list three rows.
        pager.setCurrentItem(2);
        idleUntil(() -> root.findViewById(R.id.home_discover_pull_refresh_list) != null
                && list(root, R.id.home_discover_pull_refresh_list).getAdapter().getCount() == 3);
    }
}

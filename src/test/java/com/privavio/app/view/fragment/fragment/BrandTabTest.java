/*
 * Opens Main's 品牌 tab for the signed-in user and checks that the brand types from the backEnd
 * fixture, 服装 and 食品, each become a pager page and an indicator tab. The first type's page lists
 * only its own brands, and clicking a brand row starts Act_Store with that brand's store id.
 */
package com.privavio.app.view.fragment.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.StoreTestCase;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.Main;
import com.privavio.app.view.activitys.store.Act_Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The 品牌 tab: brand types as tabs, each type's brands, and a brand's store. */
public class BrandTabTest extends StoreTestCase {

    @Test
    public void brandTypesBecomeTabsEachListingItsBrandsAndABrandOpensItsStore() {
        Main main = signedInMain();
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(1).select();
        // Idling the main looper lets the tab change add PinPaiFragment before it is searched for;
        // if it is missing, brands stays null and the line after the loop fails.
        ShadowLooper.idleMainLooper();
        PinPaiFragment brands = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PinPaiFragment) brands = (PinPaiFragment) f;
        }
        ViewPager pager = (ViewPager) brands.getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        String tabs = texts(brands.getView().findViewById(R.id.magic_indicator8));
        assertTrue(tabs, tabs.contains("服装|") && tabs.contains("食品|"));

        // getItem(0) is expected to return the fragment already shown for 服装, since its view is
        // read straight away.
        PinPaiItemFragment first = (PinPaiItemFragment) ((FragmentPagerForPinAdapter) pager.getAdapter()).getItem(0);
        ListView list = ((PullToRefreshListView) first.getView().findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 3);
        String shown = rows(list).toString();
        // The 服装 page lists three brands, and 好味坚果 must not appear because it belongs to the other
        // type.
        assertTrue(shown, shown.contains("潮流服饰") && shown.contains("童趣童装") && !shown.contains("好味坚果"));

        // Row position 2 is expected to open store 2.
        list.performItemClick(null, 2, 0);
        assertEquals("2", nextIntent(main, Act_Store.class).getStringExtra("id"));
    }
}

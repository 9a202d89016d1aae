/*
 * Drives search from the brand tab, through the keyword screen, to the goods results and the store
 * results, and also launches the goods and store lists directly by intent. Row contents are
 * compared through rows, whose strings join the texts of each row with a bar, as the expected
 * values show. searchGoods builds the goods list for a keyword and returns once its footer reports
 * that loading is done.
 */
package com.privavio.app.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.StoreTestCase;
import com.privavio.app.view.Main;
import com.privavio.app.view.activitys.store.Act_Store;
import com.privavio.app.view.fragment.fragment.PinPaiFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Search from the 品牌 tab: hot keywords, the goods and the stores a keyword finds. */
public class StoreSearchTest extends StoreTestCase {

    @Test
    public void aKeywordFindsItsGoodsAndStores() {
        Main main = signedInMain();
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(1).select();
        // Idling after the tab is selected makes sure the brand fragment exists before its search
        // button is looked up.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Clicks the search button of each brand fragment present.
            if (f instanceof PinPaiFragment) f.getView().findViewById(R.id.home_edit_btn).performClick();
        }
        Act_Search search = next(main, Act_Search.class);
        GridView keywords = (GridView) search.findViewById(R.id.gridview);
        idleUntil(() -> keywords.getAdapter().getCount() > 0);
        // Three hot keywords load, in this order.
        assertEquals("[新品|, 春装|, 发布会|]", rows(keywords).toString());

        // Tapping the first keyword searches for it and opens the goods list.
        keywords.performItemClick(null, 0, 0);
        Act_Search_Progect_List goods = next(search, Act_Search_Progect_List.class);
        ListView found = (ListView) goods.findViewById(R.id.listview);
        idleUntil(() -> found.getAdapter().getCount() > 1);
        assertEquals(2, found.getAdapter().getCount());
        String row = rows(found).get(0);
        assertTrue(row, row.contains("纯棉圆领T恤|￥39.00|潮流服饰旗舰店|"));

        goods.findViewById(R.id.tv_search).performClick();
        search = next(goods, Act_Search.class);
        ((EditText) search.findViewById(R.id.edt_search)).setText("童装");
        // btn_2 opens the store list for the typed keyword.
        search.findViewById(R.id.btn_2).performClick();
        Act_StoreList stores = next(search, Act_StoreList.class);
        ListView storeList = (ListView) stores.findViewById(R.id.listview);
        // the list asks for the next page once its end shows, and drops its footer when that is empty
        idleUntil(() -> storeList.getAdapter().getCount() > storeList.getFooterViewsCount());
        assertTrue(rows(storeList).get(0).contains("童趣童装|"));
        storeList.performItemClick(null, 0, 0);
        // Tapping the first store passes its id, 2, to the store screen.
        assertEquals("2", nextIntent(stores, Act_Store.class).getStringExtra("id"));
    }

    private static Act_Search_Progect_List searchGoods(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Search_Progect_List.class).putExtra("keyword", keyword);
        Act_Search_Progect_List goods = Robolectric.buildActivity(Act_Search_Progect_List.class, intent).setup().get();
        // the list asks for the next page once its end shows, and says so when that is empty
        idleUntil(() -> ((TextView) goods.findViewById(R.id.tv_message)).getText().toString().equals("加载完成"));
        return goods;
    }

    @Test
    public void aGenre3GoodShowsItsTextInPlaceOfAPrice() {
        ListView found = (ListView) searchGoods("礼盒").findViewById(R.id.listview);
        // For this good the price slot holds the text given in the expected row, followed by the
        // store name.
        assertTrue(rows(found).get(0), rows(found).get(0).contains("每日坚果礼盒|代理价请咨询商家|好味坚果|"));
    }

    @Test
    public void aTabWithNoHitsShowsAnEmptyList() {
        Act_Search_Progect_List goods = searchGoods("礼盒");
        ListView found = (ListView) goods.findViewById(R.id.listview);
        // tv_3 and tv_1 switch the result tab; each switch shows a loading dialog, so the count is
        // read only after that dialog closes.
        goods.findViewById(R.id.tv_3).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, found.getAdapter().getCount());
        goods.findViewById(R.id.tv_1).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With no hits the adapter count is 1, the same count that the no-match goods search below
        // gives.
        assertEquals(1, found.getAdapter().getCount());
    }

    @Test
    public void noKeywordOrNoMatchFindsNothing() {
        Act_Search search = Robolectric.buildActivity(Act_Search.class).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("  ");
        search.findViewById(R.id.btn_1).performClick();
        // A keyword of only spaces is rejected with a toast and starts no activity.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Search_Progect_List.class);
        Act_Search_Progect_List goods = Robolectric.buildActivity(Act_Search_Progect_List.class,
                intent.putExtra("keyword", "火锅")).setup().get();
        TextView footer = (TextView) goods.findViewById(R.id.tv_message);
        idleUntil(() -> footer.getText().toString().equals("加载完成"));
        // A keyword that matches nothing still leaves one adapter row.
        assertEquals(1, ((ListView) goods.findViewById(R.id.listview)).getAdapter().getCount());

        intent = new Intent(RuntimeEnvironment.getApplication(), Act_StoreList.class);
        Act_StoreList stores = Robolectric.buildActivity(Act_StoreList.class, intent.putExtra("key", "火锅")).setup().get();
        ListView storeList = (ListView) stores.findViewById(R.id.listview);
        // The store list drops its footer once a page comes back empty, so a footer count of 0
        // marks the load as done, and the adapter is then empty.
        idleUntil(() -> storeList.getFooterViewsCount() == 0);
        assertEquals(0, storeList.getAdapter().getCount());
    }
}

/*
 * Covers the store screen and the screens it opens, using stores 1 and 3 of the backEnd fixture.
 * Store 1 shows a T-shirt at 39.00 and a shirt at 99.00, and store 3 shows goods 104 to 108.
 * openStore waits for both the store name and the goods grid, so every test starts from a loaded
 * page. tap finds a label by its exact text and clicks the nearest clickable view around it, which
 * lets the tests press sort and filter labels through their string resources. collected searches
 * the stored collections for user 10001's store record, tracking collecting and uncollecting.
 */
package com.privavio.app.view.activitys.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huobao.zhangying.R;
import com.privavio.app.StoreTestCase;
import com.privavio.app.view.activitys.DaiLiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A store (Act_Store, opened as the brand list opens it): its page, collecting it, its parts. */
public class StoreTest extends StoreTestCase {

    /**
     * The store name and the goods grid are checked separately, so the wait needs both a non-empty
     * name and at least one goods cell.
     */
    private static Act_Store openStore(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Store.class).putExtra("id", id);
        Act_Store store = Robolectric.buildActivity(Act_Store.class, intent).setup().get();
        GridView goods = (GridView) store.findViewById(R.id.gridview);
        idleUntil(() -> ((TextView) store.findViewById(R.id.tv_name)).length() > 0 && goods.getCount() > 0);
        return store;
    }

    /**
     * Looks for uid, type and item_id as adjacent fields in that order, so the match depends on
     * how the stored record is serialised.
     */
    private static boolean collected(String item) {
        return backEnd.collection("store_collects").toString().contains("\"uid\":\"10001\",\"type\":\"store\",\"item_id\":\"" + item + "\"");
    }

    @Test
    public void storeShowsItsInformationAndGoodsAndItsCollectingIsKept() {
        signedIn();
        Act_Store store = openStore("1");
        // texts flattens the scroll view's texts; the 0 after the name is the collect count before
        // this test collects the store.
        String page = texts(store.findViewById(R.id.scrollview));
        assertTrue(page, page.contains("潮流服饰旗舰店|0|") && page.contains("|专注原创设计十年，全国三百家门店。|"));
        assertTrue(page, page.contains("2\n热门商品|"));
        assertEquals("[纯棉圆领T恤|￥39.00|, 商务长袖衬衫|￥99.00|]", rows((GridView) store.findViewById(R.id.gridview)).toString());

        // The first tap collects the store: the button turns to 已收藏, the back end gains the
        // record, and a fresh openStore shows a collect count of 1.
        store.findViewById(R.id.tv_save).performClick();
        TextView save = (TextView) store.findViewById(R.id.tv_save);
        idleUntil(() -> save.getText().toString().equals("已收藏"));
        assertTrue(collected("1"));
        assertEquals("1", ((TextView) openStore("1").findViewById(R.id.tv_savenumber)).getText().toString());

        // Tapping again undoes it: the label returns to 收藏 and the record is gone.
        save.performClick();
        idleUntil(() -> save.getText().toString().equals("收藏"));
        assertTrue(!collected("1"));
    }

    /** Taps the text as a finger would: the view that takes the click is the text or the first clickable view around it. */
    private static boolean tap(View view, String text) {
        // The search is depth first, so the first matching TextView in child order is the one
        // tapped. From it the walk climbs the parents until a clickable view takes the click. The
        // result is performClick's, true when a click listener ran, and false when no view in the
        // tree has exactly this text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            while (!view.isClickable()) view = (View) view.getParent();
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void goodsAreSortedFilteredByPriceAndSearchedWithinTheStore() {
        Act_Store store = openStore("1");
        GridView grid = (GridView) store.findViewById(R.id.gridview);
        View page = store.findViewById(R.id.scrollview);
        // loaded is the order the grid first shows, and newest puts the shirt before the T-shirt.
        String loaded = "[纯棉圆领T恤|￥39.00|, 商务长袖衬衫|￥99.00|]", newest = "[商务长袖衬衫|￥99.00|, 纯棉圆领T恤|￥39.00|]";
        assertTrue(tap(page, store.getString(R.string.label_sort_new)));
        assertEquals(newest, rows(grid).toString());
        assertTrue(tap(page, store.getString(R.string.label_sort_default)));
        assertEquals(loaded, rows(grid).toString());
        // btn_1 is expected to bring back the newest order after default was chosen.
        store.findViewById(R.id.btn_1).performClick();
        assertEquals(newest, rows(grid).toString());
        assertTrue(tap(page, store.getString(R.string.label_sort_default)));
        assertEquals(loaded, rows(grid).toString());

        // The filter bar starts hidden.
        assertEquals(View.GONE, store.findViewById(R.id.llyt_shaixuan).getVisibility());
        assertTrue(tap(page, store.getString(R.string.label_more)));
        assertEquals(View.GONE, store.findViewById(R.id.llyt_more).getVisibility());
        assertTrue(tap(store.findViewById(R.id.llyt_shaixuan), store.getString(R.string.label_sort_price)));
        View panel = store.findViewById(R.id.llyt_price_select);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) store.findViewById(R.id.edt_price_from)).setText("50");
        // With only the lower bound filled, submitting gives the empty-price toast.
        assertTrue(tap(panel, store.getString(R.string.list_menus_submit)));
        assertEquals("价格不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) store.findViewById(R.id.edt_price_to)).setText("100");
        // With bounds 50 to 100 only the shirt at 99.00 remains, because the T-shirt at 39.00 is
        // below the range. The panel closes after a valid submit.
        assertTrue(tap(panel, store.getString(R.string.list_menus_submit)));
        assertEquals("[商务长袖衬衫|￥99.00|]", rows(grid).toString());
        assertEquals(View.GONE, panel.getVisibility());

        ((EditText) store.findViewById(R.id.edt_search)).setText("衬衫");
        // Searching opens a separate list screen rather than filtering the store grid, and 衬衫
        // finds only the shirt.
        store.findViewById(R.id.tv_search).performClick();
        Act_Store_Progect_List found = next(store, Act_Store_Progect_List.class);
        idleUntil(() -> ((GridView) found.findViewById(R.id.gridview)).getCount() > 0);
        assertEquals("[商务长袖衬衫|￥99.00|]", rows((GridView) found.findViewById(R.id.gridview)).toString());
        ((EditText) store.findViewById(R.id.edt_search)).setText("");
        // An empty search is not refused: the list screen opens with both goods of the store.
        store.findViewById(R.id.tv_search).performClick();
        Act_Store_Progect_List all = next(store, Act_Store_Progect_List.class);
        idleUntil(() -> ((GridView) all.findViewById(R.id.gridview)).getCount() > 0);
        assertEquals(2, ((GridView) all.findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void salesAndAPriceFilterOrderTheGoodsAsNumbers() {
        // Store 3 has five goods; one of them, 每日坚果礼盒, shows 代理直供 instead of a price.
        Act_Store store = openStore("3");
        GridView grid = (GridView) store.findViewById(R.id.gridview);
        View page = store.findViewById(R.id.scrollview);
        assertTrue(tap(page, store.getString(R.string.label_sort_sales)));
        assertEquals("[开心果|￥8.50|, 腰果|￥39.00|, 夏威夷果|￥65.00|, 每日坚果礼盒|代理直供|, 碧根果|￥150.00|]", rows(grid).toString());
        assertTrue(tap(page, store.getString(R.string.label_more)));
        assertTrue(tap(store.findViewById(R.id.llyt_shaixuan), store.getString(R.string.label_sort_price)));
        ((EditText) store.findViewById(R.id.edt_price_from)).setText("9");
        ((EditText) store.findViewById(R.id.edt_price_to)).setText("200");
        // Bounds 9 and 200 compared as numbers keep 150.00 and drop 8.50. Compared as text,
        // "150.00" sorts before "9" and would be dropped too, so this check rules that out. The
        // agent goods with no shown price stays in the list.
        assertTrue(tap(store.findViewById(R.id.llyt_price_select), store.getString(R.string.list_menus_submit)));
        assertEquals("[腰果|￥39.00|, 夏威夷果|￥65.00|, 每日坚果礼盒|代理直供|, 碧根果|￥150.00|]", rows(grid).toString());
    }

    @Test
    public void everyGoodOfTheStoreIsOnThePageAndOpensItsDetail() {
        Act_Store store = openStore("3");
        GridView grid = (GridView) store.findViewById(R.id.gridview);
        // All five goods are laid out as grid children, so each one can be clicked through its own
        // view.
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < 5; i++) {
            // The i-th cell opens the detail of goods 104 + i; for example the last cell, i = 4,
            // opens 108.
            grid.performItemClick(grid.getChildAt(i), i, i);
            assertEquals(String.valueOf(104 + i), nextIntent(store, Act_Detail.class).getStringExtra("id"));
        }
    }

    @Test
    public void categoriesLeadToTheirGoodsDetailsOpenAndTheAgentEnquiryIsSent() {
        Act_Store store = openStore("1");
        store.findViewById(R.id.tv_store_fenlei).performClick();
        Act_Store_Fenlei categories = next(store, Act_Store_Fenlei.class);
        ExpandableListView groups = (ExpandableListView) categories.findViewById(R.id.listview);
        idleUntil(() -> groups.getCount() > 0);
        // The rows show the expanded group 上衣 with its children indented by two tabs, then the
        // group 裤子. The flat positions are 0 上衣, 1 T恤, 2 衬衫 and 3 裤子.
        assertEquals("[上衣|, \t\tT恤|, \t\t衬衫|, 裤子|]", rows(groups).toString());
        // Clicking flat position 0, the group row, opens the 上衣 list with both goods; position 2
        // opens the child 衬衫 with only the shirt.
        groups.performItemClick(null, 0, 0);
        Act_Store_Progect_List goods = next(categories, Act_Store_Progect_List.class);
        idleUntil(() -> goods.getTitleBar().getTitleTextButton().getText().toString().equals("上衣"));
        assertEquals(2, ((GridView) goods.findViewById(R.id.gridview)).getAdapter().getCount());
        groups.performItemClick(null, 2, 0);
        Act_Store_Progect_List shirts = next(categories, Act_Store_Progect_List.class);
        idleUntil(() -> shirts.getTitleBar().getTitleTextButton().getText().toString().equals("衬衫"));
        assertTrue(rows((GridView) shirts.findViewById(R.id.gridview)).toString().contains("商务长袖衬衫"));
        assertEquals(1, ((GridView) shirts.findViewById(R.id.gridview)).getAdapter().getCount());

        store.findViewById(R.id.tv_store_detail).performClick();
        Act_Store_Detail detail = next(store, Act_Store_Detail.class);
        TextView tel = (TextView) detail.findViewById(R.id.tv_store_tel);
        idleUntil(() -> tel.length() > 0);
        assertEquals("020-88880001", tel.getText().toString());
        // Tapping the phone number starts a dial intent, whose action and tel: URI are compared
        // together.
        tel.performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " " + Uri.parse("tel:020-88880001"), dial.getAction() + " " + dial.getData());
        assertEquals("广州市天河区体育西路1号", ((TextView) detail.findViewById(R.id.tv_store_address)).getText().toString());
        // The count shown here is 2, the same as the number of goods store 1 shows in its grid.
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_store_number)).getText().toString());

        store.findViewById(R.id.tv_store_daili).performClick();
        DaiLiActivity agent = next(store, DaiLiActivity.class);
        // An empty form is refused with the name prompt.
        agent.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) agent.findViewById(R.id.name_view)).setText("王先生");
        ((EditText) agent.findViewById(R.id.phone_view)).setText("13700137000");
        ((EditText) agent.findViewById(R.id.msg_view)).setText("想在杭州代理");
        agent.findViewById(R.id.submit_btn).performClick();
        idleUntil(agent::isFinishing);
        assertEquals("提交成功，商家会尽快与您联系", ShadowToast.getTextOfLatestToast());
        // The first stored agent message carries sid 1, id 101, and the typed name and message;
        // the phone number is not part of this check.
        JsonObject sent = backEnd.collection("agent_messages").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("1|101|王先生|想在杭州代理", sent.get("sid").getAsString() + "|" + sent.get("id").getAsString()
                + "|" + sent.get("name").getAsString() + "|" + sent.get("content").getAsString());
    }
}

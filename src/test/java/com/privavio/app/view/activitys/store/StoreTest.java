package com.privavio.app.view.activitys.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

    private static Act_Store openStore(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Store.class).putExtra("id", id);
        Act_Store store = Robolectric.buildActivity(Act_Store.class, intent).setup().get();
        GridView goods = (GridView) store.findViewById(R.id.gridview);
        idleUntil(() -> ((TextView) store.findViewById(R.id.tv_name)).length() > 0 && goods.getCount() > 0);
        return store;
    }

    private static boolean collected(String item) {
        return backEnd.collection("store_collects").toString().contains("\"uid\":\"10001\",\"type\":\"store\",\"item_id\":\"" + item + "\"");
    }

    @Test
    public void storeShowsItsInformationAndGoodsAndItsCollectingIsKept() {
        signedIn();
        Act_Store store = openStore("1");
        String page = texts(store.findViewById(R.id.scrollview));
        assertTrue(page, page.contains("潮流服饰旗舰店|0|") && page.contains("|专注原创设计十年，全国三百家门店。|"));
        assertTrue(page, page.contains("2\n热门商品|"));
        assertEquals("[纯棉圆领T恤|￥39.00|, 商务长袖衬衫|￥99.00|]", rows((GridView) store.findViewById(R.id.gridview)).toString());

        store.findViewById(R.id.tv_save).performClick();
        TextView save = (TextView) store.findViewById(R.id.tv_save);
        idleUntil(() -> save.getText().toString().equals("已收藏"));
        assertTrue(collected("1"));
        assertEquals("1", ((TextView) openStore("1").findViewById(R.id.tv_savenumber)).getText().toString());

        save.performClick();
        idleUntil(() -> save.getText().toString().equals("收藏"));
        assertTrue(!collected("1"));
    }

    @Test
    public void categoriesLeadToTheirGoodsDetailsOpenAndTheAgentEnquiryIsSent() {
        Act_Store store = openStore("1");
        store.findViewById(R.id.tv_store_fenlei).performClick();
        Act_Store_Fenlei categories = next(store, Act_Store_Fenlei.class);
        ExpandableListView groups = (ExpandableListView) categories.findViewById(R.id.listview);
        idleUntil(() -> groups.getCount() > 0);
        assertEquals("[上衣|, \t\tT恤|, \t\t衬衫|, 裤子|]", rows(groups).toString());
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
        assertEquals("广州市天河区体育西路1号", ((TextView) detail.findViewById(R.id.tv_store_address)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_store_number)).getText().toString());

        store.findViewById(R.id.tv_store_daili).performClick();
        DaiLiActivity agent = next(store, DaiLiActivity.class);
        agent.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) agent.findViewById(R.id.name_view)).setText("王先生");
        ((EditText) agent.findViewById(R.id.phone_view)).setText("13700137000");
        ((EditText) agent.findViewById(R.id.msg_view)).setText("想在杭州代理");
        agent.findViewById(R.id.submit_btn).performClick();
        idleUntil(agent::isFinishing);
        assertEquals("提交成功，商家会尽快与您联系", ShadowToast.getTextOfLatestToast());
        JsonObject sent = backEnd.collection("agent_messages").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("1|101|王先生|想在杭州代理", sent.get("sid").getAsString() + "|" + sent.get("id").getAsString()
                + "|" + sent.get("name").getAsString() + "|" + sent.get("content").getAsString());
    }
}

/*
 * Drives the goods detail screen under Robolectric against the backEnd fixture and checks what a
 * goods page shows and what it records. openGoods and page are shared with GoodsSpecTest, which
 * reaches the spec screen through the same detail page. history reads the local xUtils database.
 * Together the two tests check that a first visit stores one MySeeHistory row and that reopening
 * the same goods leaves that count at one. One test follows a signed-in user from the page to
 * collecting the goods and on to the 图文 screen; the other covers goods with a single price row and
 * goods sold to agents.
 */
package com.privavio.app.view.activitys.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.StoreTestCase;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.view.activitys.Act_Tuwenxiangqing;
import com.privavio.app.view.activitys.store.entity.Detail_images;
import com.privavio.app.view.activitys.store.entity.MySeeHistory;
import com.privavio.app.widget.ViewFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** Goods detail (Act_Detail, opened as SkipUtils.seeDetail opens it) and its 图文 screen. */
public class GoodsDetailTest extends StoreTestCase {

    /**
     * Builds the activity with the goods id and an image URL made from it, then runs it through
     * setup (create, start, resume). The wait on flipLayout having a child stops callers from
     * reading the page before it is attached.
     */
    static Act_Detail openGoods(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Detail.class)
                .putExtra("id", id).putExtra("image", "http://img.liveserver.example/goods/" + id + ".jpg");
        Act_Detail detail = Robolectric.buildActivity(Act_Detail.class, intent).setup().get();
        idleUntil(() -> ((ViewGroup) detail.findViewById(R.id.flipLayout)).getChildCount() > 0);
        return detail;
    }

    /**
     * Returns the first child of flipLayout, which the tests treat as the goods page; it is null
     * unless openGoods has already waited for it.
     */
    static View page(Act_Detail detail) {
        return ((ViewGroup) detail.findViewById(R.id.flipLayout)).getChildAt(0);
    }

    /**
     * Counts the MySeeHistory rows whose goods_id equals id, in the database opened with the app's
     * daoConfig.
     */
    private static long history(String id) throws Exception {
        KKYApp app = (KKYApp) RuntimeEnvironment.getApplication();
        return x.getDb(app.daoConfig).selector(MySeeHistory.class).where("goods_id", "=", id).count();
    }

    @Test
    public void goodsShowsImagesPricesPropertiesAndCommentsAndIsCollectedAndKeptInHistory() throws Exception {
        signedIn();
        Act_Detail detail = openGoods("101");
        View page = page(detail);
        assertEquals("纯棉圆领T恤", detail.getTitleBar().getTitleTextButton().getText().toString());
        ViewFlow images = (ViewFlow) page.findViewById(R.id.viewflow);
        // The side buffer and the URL of adapter item 1 both check the image list loaded for goods
        // 101; its second image ends in 101-2.jpg.
        assertEquals(2, images.getSideBuffer());
        assertEquals("http://img.liveserver.example/goods/101-2.jpg", ((Detail_images) images.getAdapter().getItem(1)).image_url);
        assertEquals("价格￥39.00件", ((TextView) page.findViewById(R.id.tv_price)).getText().toString());
        // Read as '|'-separated texts, the price rows give two intervals: 2-9 items at 39.00 and
        // ten or more at 35.00. GoodsSpecTest relies on these for its 350.00 total.
        assertEquals("2-9件|￥39.00|≥ 10件|￥35.00|", texts(page.findViewById(R.id.llyt_guige)));
        assertEquals("颜色:红色 蓝色 ", ((TextView) page.findViewById(R.id.tv_spec)).getText().toString());
        assertEquals("库存 18", ((TextView) page.findViewById(R.id.tv_kucunnum)).getText().toString());
        // The visit made by openGoods has already stored exactly one history row.
        assertEquals(1, history("101"));

        detail.findViewById(R.id.tv_save).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The match needs type and item_id to be adjacent and in this order in the stored record,
        // so it depends on how the back end serialises it.
        assertTrue(backEnd.collection("store_collects").toString().contains("\"type\":\"goods\",\"item_id\":\"101\""));

        page.findViewById(R.id.tv_tuwen_detail).performClick();
        Act_Tuwenxiangqing tuwen = next(detail, Act_Tuwenxiangqing.class);
        // The list may not exist yet when the screen starts, so the condition checks for null
        // before counting the two comments.
        idleUntil(() -> tuwen.findViewById(R.id.pl_lv) != null && ((ListView) tuwen.findViewById(R.id.pl_lv)).getCount() == 2);
        assertEquals("面料|纯棉|产地|广州|", texts(tuwen.findViewById(R.id.tablayout)));
        String comments = rows((ListView) tuwen.findViewById(R.id.pl_lv)).toString();
        assertTrue(comments, comments.contains("小明|2017-06-01|质量很好，尺码标准|") && comments.contains("lili|2017-06-03|颜色有点偏差|"));
    }

    @Test
    public void goodsWithoutPriceIntervalsOrForAgentsShowTheirOwnRowsAndARevisitAddsNoHistory() throws Exception {
        Act_Detail shirt = openGoods("102");
        View plain = page(shirt);
        // Without intervals the page shows one row from 1 item up, with the price range given as
        // min--max, both 99.00 here.
        assertEquals("≥ 1 件|￥99.00--￥99.00|", texts(plain.findViewById(R.id.llyt_guige)));
        assertEquals("价格￥99.00件(一件起批)", ((TextView) plain.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.llyt_spec).getVisibility());
        plain.findViewById(R.id.btn_go_store).performClick();
        // Both store buttons open store 1, which owns goods 102; nextIntent is called after each
        // click so that each click's intent is checked on its own.
        assertEquals("1", nextIntent(shirt, Act_Store.class).getStringExtra("id"));
        plain.findViewById(R.id.btn_all_progect).performClick();
        assertEquals("1", nextIntent(shirt, Act_Store.class).getStringExtra("id"));

        Act_Detail agent = openGoods("104");
        // Goods 104 is sold through agents: the price block is gone, the 进货 button is hidden but
        // keeps its space (INVISIBLE, not GONE), and the order button asks to contact an agent.
        assertEquals(View.GONE, page(agent).findViewById(R.id.llyt_price).getVisibility());
        assertEquals(View.INVISIBLE, agent.findViewById(R.id.tv_jinhuozhe).getVisibility());
        assertEquals("咨询代理", ((TextView) agent.findViewById(R.id.tv_dinggou)).getText().toString());

        // A second visit to 102 must not add a duplicate history row, so the count stays at one.
        openGoods("102");
        assertEquals(1, history("102"));
    }
}

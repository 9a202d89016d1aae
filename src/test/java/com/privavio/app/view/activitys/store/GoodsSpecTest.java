/*
 * Exercises the spec-and-quantity screen reached by tapping 进货 on a goods detail page, checking
 * the totals it computes and the cart record it sends. choose goes through
 * GoodsDetailTest.openGoods, so the detail page is fully loaded before the button is tapped. text
 * reads the bar around btn_1 first, because several views share ids such as tv_number. The three
 * tests cover the interval total for a spec, the per-item sum used when the intervals are empty,
 * and the quantity limits for goods without specs, whose stock is two.
 */
package com.privavio.app.view.activitys.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.huobao.zhangying.R;
import com.privavio.app.StoreTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing spec and quantity (Act_Select_GuigeAndNum, opened from the goods detail's 进货 button). */
public class GoodsSpecTest extends StoreTestCase {

    /**
     * Taps tv_jinhuozhe on the loaded detail page and returns the activity it starts.
     */
    private static Act_Select_GuigeAndNum choose(String goods) {
        Act_Detail detail = GoodsDetailTest.openGoods(goods);
        detail.findViewById(R.id.tv_jinhuozhe).performClick();
        return next(detail, Act_Select_GuigeAndNum.class);
    }

    /** The text of the view beside the 下单 button (the price rows above have a tv_number too). */
    private static String text(Act_Select_GuigeAndNum choice, int id) {
        // The price rows reuse ids like tv_number, and findViewById returns the first match in the
        // tree. The lookup therefore starts from btn_1's parent and falls back to the whole screen
        // only when that bar has no such view.
        View bar = (View) choice.findViewById(R.id.btn_1).getParent();
        View view = bar.findViewById(id) != null ? bar.findViewById(id) : choice.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns the whole carts collection as a string, so tests can search it for an expected
     * record.
     */
    private static String cart() {
        return backEnd.collection("carts").toString();
    }

    @Test
    public void choosingASpecChangesPriceAndStockShownAndTheChoiceIsSent() {
        signedIn();
        Act_Select_GuigeAndNum choice = choose("101");
        idleUntil(() -> choice.findViewById(R.id.listview) != null);
        // Each page of the tab view's pager holds its own spec list. Collecting rows from every
        // page keeps the check independent of which page comes first.
        ViewGroup pages = ((com.ab.view.sliding.AbSlidingTabView) choice.findViewById(R.id.tabview)).getViewPager();
        StringBuilder specs = new StringBuilder();
        for (int i = 0; i < pages.getChildCount(); i++) specs.append(rows((ListView) pages.getChildAt(i).findViewById(R.id.listview)));
        assertTrue(specs.toString(), specs.toString().contains("[S|￥39.00|10件|-|0|+|, M|￥39.00|5件|-|0|+|]")
                && specs.toString().contains("[L|￥42.00|3件|-|0|+|]"));

        // findViewById returns the first listview, the page with S and M. getView builds a fresh
        // row for S whose + the test clicks, and the screen's totals are expected to follow.
        ListView red = (ListView) choice.findViewById(R.id.listview);
        View small = red.getAdapter().getView(0, null, red);
        small.findViewById(R.id.tv_jia).performClick();
        // One S item at 39.00 gives a total of 1 item and 39.00.
        assertEquals("总计共1件|￥39.00", text(choice, R.id.tv_number) + "|" + text(choice, R.id.tv_price));
        // Nine more clicks bring S to ten, its whole stock of 10, so the total is 10 × 35.00 =
        // 350.00.
        for (int i = 0; i < 9; i++) small.findViewById(R.id.tv_jia).performClick();
        // ten or more take the second price interval
        assertEquals("总计共10件|￥350.00", text(choice, R.id.tv_number) + "|" + text(choice, R.id.tv_price));

        choice.findViewById(R.id.btn_1).performClick();
        idleUntil(choice::isFinishing);
        // spec 1001 is the S row, and the cart must hold the quantity of 10 chosen before
        // ordering.
        assertTrue(cart(), cart().contains("\"goods_id\":\"101\",\"spec_id\":\"1001\",\"quantity\":10"));
    }

    @Test
    public void aQuantityTypedForASpecAddsThePriceOfEveryItem() {
        signedIn();
        // without price intervals the total is summed from the spec prices
        backEnd.find("goods", "goods_id", "101").add("price_intervals", new JsonArray());
        // The override is applied before the screen opens, so goods 101 loads with an empty
        // price_intervals array in place of its intervals.
        Act_Select_GuigeAndNum choice = choose("101");
        idleUntil(() -> choice.findViewById(R.id.listview) != null);
        ListView red = (ListView) choice.findViewById(R.id.listview);
        // Tapping the row's quantity opens a dialog, and btn_2 applies the typed 3. The total of 3
        // × 39.00 = 117.00 shows each item priced at the S price rather than by interval.
        red.getAdapter().getView(0, null, red).findViewById(R.id.tv_number).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_number)).setText("3");
        dialog.findViewById(R.id.btn_2).performClick();
        assertEquals("总计共3件|￥117.00", text(choice, R.id.tv_number) + "|" + text(choice, R.id.tv_price));
    }

    @Test
    public void theQuantityOfGoodsWithoutSpecsStaysWithinItsStockAndTheFirstIntervalAndTheOrderReloadsTheDetail() {
        signedIn();
        Act_Detail detail = GoodsDetailTest.openGoods("102");
        TextView cartCount = (TextView) detail.findViewById(R.id.tv_gouwuche_num);
        assertEquals("0", cartCount.getText().toString());
        detail.findViewById(R.id.tv_jinhuozhe).performClick();
        Act_Select_GuigeAndNum choice = next(detail, Act_Select_GuigeAndNum.class);
        // Goods 102 has no specs, so the screen shows one price and the stock of 2 instead of spec
        // lists.
        assertEquals("价格99.00(库存2件)", text(choice, R.id.tv_jiageandkucun));
        // Three taps on + stop at the stock of 2, giving 2 × 99.00 = 198.00.
        for (int i = 0; i < 3; i++) choice.findViewById(R.id.tv_jia).performClick();
        assertEquals("2|总计共2件|￥198.00", text(choice, R.id.tv_jiajian_number) + "|"
                + text(choice, R.id.tv_number) + "|" + text(choice, R.id.tv_price));
        // Three taps on - from 2 stop at 0, never below.
        for (int i = 0; i < 3; i++) choice.findViewById(R.id.tv_jian).performClick();
        assertEquals("0", text(choice, R.id.tv_jiajian_number));
        // the quantity dialog's plus counts on from what was typed
        choice.findViewById(R.id.tv_jiajian_number).performClick();
        // The dialog's own + adds one to the typed 1, giving 2.
        Dialog amount = ShadowDialog.getLatestDialog();
        EditText typed = (EditText) amount.findViewById(R.id.edt_number);
        typed.setText("1");
        amount.findViewById(R.id.tv_jia).performClick();
        assertEquals("2", typed.getText().toString());
        // After btn_1 closes the dialog, the test expects the quantity to still be below the
        // minimum of one item. Ordering is then refused with a toast.
        amount.findViewById(R.id.btn_1).performClick();
        choice.findViewById(R.id.btn_1).performClick();
        assertEquals("购买数量不能低于起批量", ShadowToast.getTextOfLatestToast());

        // One + brings the quantity to the minimum of 1; spec 1004 is the single spec the order is
        // recorded under.
        choice.findViewById(R.id.tv_jia).performClick();
        choice.findViewById(R.id.btn_1).performClick();
        idleUntil(choice::isFinishing);
        assertTrue(cart(), cart().contains("\"goods_id\":\"102\",\"spec_id\":\"1004\",\"quantity\":1"));
        // Completing the order is expected to reload the detail page, whose cart counter moves
        // from 0 to 1.
        idleUntil(() -> cartCount.getText().toString().equals("1"));
    }
}

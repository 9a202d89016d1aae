/*
 * Lets the user pick specifications and quantities for one goods item, then adds it to the cart or
 * submits an edit of an existing cart entry. init reads the intent extras. With no goodsid it uses
 * the DetailGoodsData passed in; with a goodsid it fetches the detail through getDetail and then
 * runs the same initData. initData builds the price-tier rows, then shows either a plain quantity
 * stepper or one tab fragment per specification group. Quantities per spec id gather in mapChange,
 * updated by Changed events received over EventBus, and onPutGouwuche turns them into the cart
 * request.
 */
package com.privavio.app.view.activitys.store;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.sliding.AbSlidingTabView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.base.dialog.BaseDialog;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.utils.Utils;
import com.privavio.app.view.Main;
import com.privavio.app.view.activitys.HuobaoBaseActivity;
import com.privavio.app.view.activitys.store.entity.Changed;
import com.privavio.app.view.activitys.store.entity.DetailCart_data;
import com.privavio.app.view.activitys.store.entity.DetailGoodsData;
import com.privavio.app.view.activitys.store.entity.Detail_images;
import com.privavio.app.view.activitys.store.entity.Detail_specs;
import com.privavio.app.view.activitys.store.entity.Detailprice_intervals;
import com.privavio.app.view.activitys.store.entity.Detailprops;
import com.privavio.app.view.activitys.store.entity.GouwucgeGoods;
import com.privavio.app.view.activitys.store.entity.Gouwuche_spec;
import com.privavio.app.view.activitys.store.entity.Gouwuche_specification;
import com.privavio.app.view.activitys.store.entity.Guige;
import com.privavio.app.view.fragment.fragment.Fragment_Guige_ListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class Act_Select_GuigeAndNum extends HuobaoBaseActivity implements View.OnClickListener {
    @ViewInject(value = R.id.tabview)
    private AbSlidingTabView mAbSlidingTabView;
    @ViewInject(value = R.id.imageview)
    private ImageView imageview;
    @ViewInject(value = R.id.tv_title)
    private TextView tv_name;
    @ViewInject(value = R.id.tv_price)
    private TextView tv_price;
    @ViewInject(value = R.id.tv_number)
    private TextView tv_number;
    @ViewInject(value = R.id.btn_1)
    private TextView btn_1;
    @ViewInject(value = R.id.gouwuche_view)
    private View gouwuche_view;
    @ViewInject(value = R.id.tv_gouwuche_num)
    private TextView tv_gouwuche_num;
    @ViewInject(value = R.id.llyt_guige)
    private LinearLayout llyt_guige;
    @ViewInject(value = R.id.tv_jia)
    private TextView tv_jia;
    @ViewInject(value = R.id.tv_jian)
    private TextView tv_jian;
    @ViewInject(value = R.id.tv_jiajian_number)
    private TextView tv_jiajian_number;
    @ViewInject(value = R.id.tv_jiageandkucun)
    private TextView tv_jiageandkucun;
    @ViewInject(value = R.id.llyt_noguige)
    private View noguige;
    /**
     * Goods detail driving every view; taken from the intent in add mode, replaced by the parsed
     * server response in edit mode.
     */
    private DetailGoodsData goodsData;
    private String gouwucheNum;
    /**
     * When true the button reads 结算 and onPutGouwuche builds parameters but sends no request.
     */
    private boolean isQuit;
    /**
     * Non-null means edit mode: the detail is fetched by this id and the request uses act
     * submitedit.
     */
    private String goodsid;
    /**
     * Cart entry being edited; its specification list preselects tabs and seeds mapChange in
     * showBar.
     */
    private GouwucgeGoods goods;

    /**
     * Quantity per spec id; the keys become the comma-joined spec_id parameter and the values the
     * matching quantity parameter, e.g. {"5"=2, "7"=3} gives "5,7" and "2,3".
     */
    private Map<String, Integer> mapChange = new HashMap<String, Integer>();

    @Override
    protected int getContentView() {
        return R.layout.layout_guigeandnum;
    }

    @Override
    protected String getTitleText() {
        return "选择商品规格和数量";
    }

    @Override
    protected void init() {
        // Registration here is paired with unregister in onDestroy, so Changed events reach only a
        // live screen.
        EventBus.getDefault().register(this);
        goodsData = (DetailGoodsData) getIntent().getSerializableExtra("data");
        goodsid = getIntent().getStringExtra("goodsid");
        isQuit = getIntent().getBooleanExtra("isQuit", false);
        if (isQuit) {
            btn_1.setText("结算");
        }
        gouwucheNum = getIntent().getStringExtra("gouwuche");
        goods = (GouwucgeGoods) getIntent().getSerializableExtra("gouwucheGoods");
        tv_gouwuche_num.setText(gouwucheNum);
        // In edit mode goods must be present, because its quantity and price seed the total labels
        // before the detail arrives; changePrice later parses these labels back. Example: quantity
        // 3 and price "12.5" put 37.5 through Utils.get2point.
        if (goodsid == null) {
            gouwuche_view.setVisibility(View.VISIBLE);
            initData();
        } else {
            gouwuche_view.setVisibility(View.GONE);
            mAbTitleBar.setTitleText("修改商品规格和数量");
            btn_1.setText("提交修改");
            tv_number.setText("总计共" + goods.quantity + "件");
            tv_price.setText("￥" + Utils.get2point(goods.quantity * Double.parseDouble(goods.price)));
            getDetail(goodsid);
        }

        gouwuche_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP returns to an existing Main instance instead of stacking a new one,
                // and finish drops this screen.
                Intent intent = new Intent(context, Main.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                finish();
            }
        });

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPutGouwuche();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Needs goodsData with a non-null _spec_arr; an empty list selects the no-spec stepper,
     * anything else selects the tabbed spec pickers.
     */
    private void initData() {
        showGuige();
        ImageUtils.loadimg(imageview, goodsData.default_image);
        tv_name.setText(goodsData.goods_name);
        if (goodsData._spec_arr.size() == 0) {
            mAbSlidingTabView.setVisibility(View.GONE);
            noguige.setVisibility(View.VISIBLE);
            // 处理无规格界面
            showNoGuige();
        } else {
            mAbSlidingTabView.setVisibility(View.VISIBLE);
            noguige.setVisibility(View.GONE);
            // 处理有规格界面
            showBar();
        }
    }

    // 处理无规格界面
    private void showNoGuige() {
        // The three views share this activity's onClick, which runs the stepper and the number
        // dialog.
        tv_jiageandkucun.setText("价格" + goodsData.price + "(库存" + goodsData._stock + goodsData.unit + ")");
        tv_jia.setOnClickListener(this);
        tv_jian.setOnClickListener(this);
        tv_jiajian_number.setOnClickListener(this);
    }

    /**
     * Builds one tab per name in _spec_arr, pairing name i with group i of _spec_json by index;
     * element 3 of the group's first row is taken as that group's spec id.
     */
    private void showBar() {

        mAbSlidingTabView.getViewPager().setOffscreenPageLimit(5);
        mAbSlidingTabView.setTabTextColor(Color.BLACK);
        mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
        mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
        mAbSlidingTabView.setTabLayoutBackgroundResource(R.mipmap.slide_top);
        mAbSlidingTabView.setTabPadding(20, 8, 20, 8);

        List<String> tabTexts = new ArrayList<String>();
        List<Fragment> mFragments = new ArrayList<>();

        List<Gouwuche_specification> specification = null;
        if (goods != null) {
            specification = goods.specification;
        }

        for (int i = 0; i < goodsData._spec_arr.size(); i++) {
            String str = goodsData._spec_arr.get(i);
            tabTexts.add(str);
            List<List<String>> list = goodsData._spec_json.get(i);
            String spec_id = list.get(0).get(3);

            // In edit mode this assumes goods.specification is non-null whenever goods is.
            if (goods != null) {
                boolean flag = false;// 已找到对应规格
                Gouwuche_specification temp = null;
                // The !flag condition stops at the first cart specification whose spec_id matches,
                // so later duplicates are ignored.
                for (int s = 0; s < specification.size() && !flag; s++) {
                    Gouwuche_specification sp = specification.get(s);
                    if (sp.spec_id.equals(spec_id)) {
                        temp = sp;
                        flag = true;
                    }
                }
                // 获得对应的规格标签
                if (temp != null) {
                    List<Gouwuche_spec> specs = temp.spec;

                    for (Gouwuche_spec p : specs) {
                        // Quantities for a repeated spec id are summed, e.g. num 2 and then num 3
                        // for id "5" store 5.
                        if (mapChange.containsKey(p.spec_id)) {
                            int num = mapChange.get(p.spec_id);
                            num = num + p.num;
                            mapChange.put(p.spec_id, num);
                        } else {
                            mapChange.put(p.spec_id, p.num);
                        }
                    }

                    // Passing the cart's spec list lets the fragment show the already chosen
                    // amounts; null means nothing is preselected.
                    mFragments.add(Fragment_Guige_ListView.getInstant(createGuige(goodsid, list, temp.spec)));
                } else {
                    mFragments.add(Fragment_Guige_ListView.getInstant(createGuige(goodsid, list, null)));
                }
            } else {
                mFragments.add(Fragment_Guige_ListView.getInstant(createGuige(goodsid, list, null)));
            }
        }

        mAbSlidingTabView.addItemViews(tabTexts, mFragments);
        // Padding is applied again after the tabs are added, since the call before addItemViews
        // has no tabs yet.
        mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
    }

    /**
     * Bundles what a spec fragment needs: goodsid (null in add mode), the group's rows, and the
     * preselected cart specs or null.
     */
    private Guige createGuige(String goodsid, List<List<String>> list, List<Gouwuche_spec> _specs) {
        Guige guige = new Guige();
        guige.goodsid = goodsid;
        guige.list = list;
        guige._specs = _specs;
        return guige;
    }

    @Subscribe
    public void onPriceChanged(Changed ch) {
        changePrice(ch.getChange(), ch.getNumChange(), ch.getType());
    }

    /**
     * Adds numChange to the spec's entry in mapChange, then reads the running totals back from the
     * labels and adds the deltas. With a tier price the total becomes num times that price and the
     * accumulated price delta is discarded, e.g. tiers (1, 10) and (10, 8) with num rising from 9
     * to 10 give 10 × 8 = 80. Without tiers the total is the old total plus change.
     */
    private void changePrice(float change, int numChange, String type) {

        if (mapChange.containsKey(type)) {
            int num = mapChange.get(type);
            num = num + numChange;
            mapChange.put(type, num);
        } else {
            mapChange.put(type, numChange);
        }

        // 价格
        double price = Double.parseDouble(tv_price.getText().toString().trim().replaceAll("￥", ""));
        // 数量
        int num = Integer.parseInt(tv_number.getText().toString().trim().replaceAll("总计共", "").replaceAll("件", ""));
        price = price + change;
        num = num + numChange;

        tv_number.setText("总计共" + num + "件");

        double onePrice = getOneprice(num);

        if (onePrice == 0) {
            tv_price.setText("￥" + Utils.get2point(price));
        } else {
            tv_price.setText("￥" + Utils.get2point(num * onePrice));
        }

    }

    /**
     * Returns the price of the last tier whose min_count is at most num, so tiers are expected in
     * ascending min_count order. Example: tiers (1, 10), (10, 8), (50, 6) give 8 for num 12. When
     * nothing matches, such as num 0, the first tier's price is used; 0 comes back only with no
     * tiers or a tier price of zero.
     */
    private double getOneprice(int num) {
        double price = 0;
        if (goodsData.price_intervals != null) for (Detailprice_intervals interval : goodsData.price_intervals) {
            if (num >= interval.min_count) {
                price = Double.parseDouble(interval.price);
            }
        }

        if (price == 0) {

            if (goodsData.price_intervals == null || goodsData.price_intervals.size() == 0) {
                return 0;
            } else {
                price = Double.parseDouble(goodsData.price_intervals.get(0).price);
            }

        }
        return price;
    }

    /**
     * Fills the price-tier panel, clearing it first so that a second initData after getDetail does
     * not duplicate rows.
     */
    private void showGuige() {
        llyt_guige.removeAllViews();

        // With count "0" a single row shows "≥ 1" and a range from goods.price to element 1 of the
        // last row of the first spec group. If that lookup fails, for example on an empty group
        // list, the row shows goods.price alone.
        if (goodsData.price_intervals_count.equals("0")) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_guige, null);
            // These locals belong to the inflated row and shadow the summary fields, so the
            // running totals are not touched here.
            TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);

            tv_number.setText("≥ 1 " + goodsData.unit);
            try {
                tv_price.setText("￥" + goodsData.price + "--" + "￥" + goodsData._spec_json.get(0).get(goodsData._spec_json.get(0).size() - 1).get(1));
            } catch (Exception e) {
                tv_price.setText("￥" + goodsData.price);
            }
            llyt_guige.addView(view);
        } else {
            for (Detailprice_intervals interval : goodsData.price_intervals) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_guige, null);
                TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                // A max_count of 0 marks the open-ended top tier, shown as "≥ min"; otherwise the
                // range is "min-max".
                if (interval.max_count == 0) {
                    tv_number.setText("≥ " + interval.min_count + goodsData.unit);
                } else {
                    tv_number.setText(interval.min_count + "-" + interval.max_count + goodsData.unit);
                }

                tv_price.setText("￥" + interval.price);
                llyt_guige.addView(view);
            }
        }
    }

    /**
     * Stepper handler for the no-spec layout. Plus stops at _stock and minus stops at 0. The
     * number dialog is bounded by _stock, and its result reaches showPrice later through the
     * callback.
     */
    @Override
    public void onClick(View v) {
        String str = tv_jiajian_number.getText().toString().trim();
        int oldNum = Integer.parseInt(str);

        switch (v.getId()) {
            case R.id.tv_jia:
                if (oldNum < Integer.parseInt(goodsData._stock)) {
                    oldNum++;
                }
                break;
            case R.id.tv_jian:
                if (oldNum > 0) {
                    oldNum--;
                }
                break;
            case R.id.tv_jiajian_number:
                BaseDialog.showEditTextDialog(context, oldNum, Integer.parseInt(goodsData._stock), new BaseDialog.OnDialogSelectListener() {
                    @Override
                    public void onSelect(String input) {
                        int num = Integer.parseInt(input);
                        showPrice(num);
                    }
                });
                break;
        }
        // Runs for every case, so a dialog tap first redraws the unchanged count and the typed
        // value replaces it once chosen.
        showPrice(oldNum);
    }

    /**
     * Unit price comes from the matching tier, else from goods.price; the total is unit price
     * times count, e.g. 4 × 8 = 32. All three labels are rewritten so changePrice and
     * onPutGouwuche read consistent values.
     */
    private void showPrice(int oldNum) {
        double onePrice = getOneprice(oldNum);
        // With no tiers the goods' own price is the unit price.
        if (onePrice == 0) onePrice = Double.parseDouble(goodsData.price);
        double allPrice = onePrice * oldNum;
        tv_price.setText("￥" + Utils.get2point(allPrice));
        tv_number.setText("总计共" + oldNum + "件");
        tv_jiajian_number.setText(oldNum + "");
    }

    /**
     * 放入购物车
     */
    private void onPutGouwuche() {
        Map<String, String> map = null;
        // The minimum order is the first tier's min_count, or 1 when there are no tiers.
        int minCount = 1;
        if (goodsData.price_intervals != null && goodsData.price_intervals.size() != 0) {
            minCount = goodsData.price_intervals.get(0).min_count;
        }

        List<List<List<String>>> _spec_json = goodsData._spec_json;
        // No-spec goods use the id at element 3 of the first row of the first spec group and the
        // stepper's count as the quantity.
        if (goodsData._spec_arr == null || goodsData._spec_arr.size() == 0) {
            String id = _spec_json.get(0).get(0).get(3);
            String num = tv_jiajian_number.getText().toString().trim();
            if (Integer.parseInt(num) < minCount) {
                Toast.makeText(context, "购买数量不能低于起批量", Toast.LENGTH_SHORT).show();
                return;
            }
            map = HttpUtil.getParams("app", "cart", "act", goodsid != null ? "submitedit" : "add", "id", goodsData.goods_id, "spec_id", id, "quantity", num);
        } else {
            int allCount = 0;
            // 规格id列表
            StringBuffer sb_spec_id = new StringBuffer();

            // number[每种规格的个数]
            StringBuffer sb_quantity = new StringBuffer();

            // 拼接字符串
            for (Map.Entry<String, Integer> set : mapChange.entrySet()) {
                sb_spec_id.append(set.getKey());
                sb_spec_id.append(",");

                allCount = allCount + set.getValue();

                sb_quantity.append(set.getValue() + "");
                sb_quantity.append(",");
            }

            // The minimum check runs before the trailing commas are trimmed off both lists.
            if (allCount < minCount) {
                Toast.makeText(context, "购买数量不能低于起批量", Toast.LENGTH_SHORT).show();
                return;
            }

            String spec_id = sb_spec_id.toString().substring(0, sb_spec_id.toString().length() - 1);
            String quantity = sb_quantity.toString().substring(0, sb_quantity.toString().length() - 1);

            if (goodsid != null) {
                // 编辑购物车
                map = HttpUtil.getParams("app", "cart", "act", "submitedit", "id", goodsData.goods_id, "spec_id", spec_id, "quantity", quantity);
            } else {
                // 扔进购物车
                map = HttpUtil.getParams("app", "cart", "act", "add", "id", goodsData.goods_id, "spec_id", spec_id, "quantity", quantity);
            }
        }

        // On success an empty msg shows the default toast and any other msg is shown as returned.
        // The string event editGouwucheSuccess is posted for listeners elsewhere before the screen
        // closes. An error leaves the screen open with no message.
        if (!isQuit) { // 加入购物车
            Http.getInstant().sendRequest(context, map, new HttpListener() {
                @Override
                public void onHttpSuccess(String string) {
                    JSONObject jsonObject = JSON.parseObject(string);
                    if (jsonObject.getString("msg").equals("")) {
                        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    EventBus.getDefault().post("editGouwucheSuccess");
                    finish();
                }

                @Override
                public void onHttpError(String result) {

                }
            });
        }
    }

    /**
     * Loads the goods detail for edit mode, rebuilds goodsData, updates the cart badge from
     * cart_data, and only then runs initData; a failed request closes the screen.
     */
    private void getDetail(String goodsId) {
        Map<String, String> map = HttpUtil.getParams("app", "goods", "id", goodsId);
        Http.getInstant().sendRequest(context, map, new HttpListener() {

            @Override
            public void onHttpSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject retval = jsonObject.getJSONObject("retval");
                JSONObject good_data = retval.getJSONObject("good_data");
                goodsData = JSON.parseObject(good_data.toString(), DetailGoodsData.class);
                // The list fields are parsed separately from their own JSON strings, replacing
                // whatever the whole-object parse put in them.
                goodsData.price_intervals = JSON.parseArray(good_data.getString("price_intervals"), Detailprice_intervals.class);
                goodsData._specs = JSON.parseArray(good_data.getString("_specs"), Detail_specs.class);
                goodsData._images = JSON.parseArray(good_data.getString("_images"), Detail_images.class);
                goodsData.props = JSON.parseArray(good_data.getString("props"), Detailprops.class);
                goodsData._spec_arr = JSON.parseArray(good_data.getString("_spec_arr"), String.class);

                // _spec_json is a three-level array of strings (groups, rows, fields), so it is
                // rebuilt level by level into plain string lists.
                List<List<List<String>>> lists = new ArrayList<List<List<String>>>();
                JSONArray _spec_json = good_data.getJSONArray("_spec_json");
                for (int i = 0; i < _spec_json.size(); i++) {
                    JSONArray array = _spec_json.getJSONArray(i);
                    List<List<String>> l = new ArrayList<List<String>>();
                    for (int j = 0; j < array.size(); j++) {
                        JSONArray jsonArray = array.getJSONArray(j);

                        List<String> list = JSON.parseArray(jsonArray.toString(), String.class);
                        l.add(list);
                    }
                    lists.add(l);
                }
                goodsData._spec_json = lists;

                JSONObject cart_data = retval.getJSONObject("cart_data");
                DetailCart_data cartData = JSON.parseObject(cart_data.toString(), DetailCart_data.class);

                tv_gouwuche_num.setText(cartData.cart_num);

                initData();
            }

            @Override
            public void onHttpError(String result) {
                finish();
            }
        });

    }

    /**
     * Callback with the same signature as changePrice, for reporting a price delta, a quantity
     * delta and a spec id.
     */
    public interface onPriceChangedListener {
        public void onChanged(float change, int numChange, String type);
    }

    /**
     * Forwards to changePrice exactly as onPriceChanged does for EventBus events.
     */
    private onPriceChangedListener listener = new onPriceChangedListener() {
        @Override
        public void onChanged(float change, int numChange, String type) {
            changePrice(change, numChange, type);
        }
    };
}

/*
 * Shows one store's page, identified by the "id" intent extra. init starts two independent
 * requests: one for the store header (banner, logo, name, favourite state and description) and one
 * for the paged goods list. Each goods page is added both to the grid adapter and to the sales
 * list, and the sort and price-filter handlers rebuild the adapter from sales, so they act on
 * every page loaded so far. progect stays null until the store request succeeds, and the call and
 * favourite actions return early before then. The description is measured once before drawing to
 * decide whether it collapses to two lines behind the arrow toggle.
 */
package com.privavio.app.view.activitys.store;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.huobao.zhangying.R;
import com.privavio.app.adapter.Adapter_Store_Progect_list;
import com.privavio.app.base.utils.ScreenUtil;
import com.privavio.app.model.UnavailModel;
import com.privavio.app.model.entity.Hot_saleslist;
import com.privavio.app.model.entity.StoreProgectList;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.utils.SkipUtils;
import com.privavio.app.utils.Utils;
import com.privavio.app.view.activitys.DaiLiActivity;
import com.privavio.app.view.activitys.HuobaoBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 根据id获取店铺页
 */
public class Act_Store extends HuobaoBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Store id from the launching intent's "id" extra; it is sent with the store and goods
     * requests and forwarded to the detail, category and search screens.
     */
    private String id;
    @ViewInject(R.id.tv_store_content)
    private TextView tv_store_content;
    /**
     * Store data from the last successful store request; null until then, and the call and
     * favourite handlers return early while it is null.
     */
    private StoreProgectList progect;
    /**
     * Every goods item loaded so far across pages, in server order; it is cleared only when page 1
     * is reloaded with data, and the sort and filter handlers copy from it.
     */
    private List<Hot_saleslist> sales = new ArrayList<Hot_saleslist>();
    /**
     * First item of the most recent non-empty goods page; its goods_id is passed to the contact
     * screen.
     */
    private Hot_saleslist goodsEndity;
    @ViewInject(R.id.edt_search)
    private EditText edt_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.img_arrow)
    private ImageView img_arrow;
    @ViewInject(R.id.imgView)
    private ImageView imgView_top;
    @ViewInject(R.id.imageview)
    private ImageView imageview;
    @ViewInject(R.id.edt_price_from)
    private EditText edt_price_from;
    @ViewInject(R.id.edt_price_to)
    private EditText edt_price_to;
    @ViewInject(R.id.view_hight)
    private View view_hight;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_savenumber)
    private TextView tv_savenumber;
    @ViewInject(R.id.tv_save)
    private TextView tv_save;
    private String tel;
    @ViewInject(R.id.llyt_price_select)
    private View view_price_select;
    @ViewInject(R.id.gridview)
    private GridView gridview;
    private Adapter_Store_Progect_list adapter;
    @ViewInject(R.id.llyt_10)
    private View view_foreBtn;
    @ViewInject(R.id.llyt_shaixuan)
    private View view_shaixuan;
    @ViewInject(R.id.llyt_more)
    private View view_More;
    @ViewInject(R.id.btn_1)
    private Button btn_1;
    @ViewInject(R.id.btn_2)
    private Button btn_2;
    @ViewInject(R.id.rtly_top)
    private RelativeLayout rtly_top;
    @ViewInject(R.id.scrollview)
    private PullToRefreshScrollView scrollview;
    /**
     * Same list object as sales, not a copy, so it always holds the current server-ordered items
     * that the comprehensive-sort button restores.
     */
    private List<Hot_saleslist> listTemp = sales;
    /**
     * 1-based number of the last goods page requested; pull-up increments it before requesting,
     * and a failed request steps it back.
     */
    private int m_CurrentPage = 1;

    /**
     * 拨打电话*
     */
    public void onCallClick(View vi) {
        // Passes the store id and, once goods have loaded, the first item's goods id to the
        // contact screen.
        Intent intent = new Intent(this, DaiLiActivity.class);
        if (progect == null) {
            return;
        }
        L.e(progect.store_id + "<<storeid>" + (goodsEndity != null ? goodsEndity.goods_id : null));
        intent.putExtra("store_id", progect.store_id);
        if (goodsEndity != null) {
            intent.putExtra("goodsId", goodsEndity.goods_id);
        }
        startActivity(intent);
    }

    /**
     * 优惠券*
     */
    public void onYouhuiquanClick(View v) {

    }

    @Override
    protected int getContentView() {

        return R.layout.layout_store;
    }

    @Override
    protected String getTitleText() {

        return null;
    }

    @Override
    protected void init() {
        addEmptyView();
        gridview.setOnItemClickListener(this);
        // id must be read before the two requests below, because both send it.
        id = getIntent().getStringExtra("id");
        adapter = new Adapter_Store_Progect_list(this);
        gridview.setAdapter(adapter);
        // The store and goods requests are independent and may complete in either order.
        getStoreData();
        getAllGoods();
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to page 1 makes the success handler clear the old items before adding
                // the fresh ones.
                m_CurrentPage = 1;
                getAllGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                m_CurrentPage++;
                getAllGoods();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onSaveClick();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onSearchCLick();
            }
        });
        img_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // lineCount stays 0 until the pre-draw listener has measured the description, so
                // taps before that do nothing. The tag records the state: "close" expands to all
                // measured lines, and "open" collapses back to two.
                if (lineCount != 0) {
                    String tag = (String) img_arrow.getTag();
                    if (tag.equals("close")) {
                        tv_store_content.setLines(lineCount);
                        img_arrow.setImageResource(R.mipmap.arrow_up);
                        img_arrow.setTag("open");
                    } else if (tag.equals("open")) {
                        tv_store_content.setLines(2);
                        img_arrow.setImageResource(R.mipmap.arrow_down);
                        img_arrow.setTag("close");
                    }
                }
            }
        });
    }

    private void getAllGoods() {
        Map<String, String> map = HttpUtil.getParams("app", "store", "act", "product", "id", id, "page",
                m_CurrentPage + "");
        Http.getInstant().sendRequest(context, false, map, new HttpListener() {

            @Override
            public void onHttpSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // The goods array sits under "retval" in the response.
                List<Hot_saleslist> list = JSON.parseArray(jsonObject.getString("retval"), Hot_saleslist.class);
                // An empty or missing page leaves the grid and sales untouched, so the items
                // already shown remain.
                if (list != null && list.size() > 0) {
                    goodsEndity = list.get(0);
                    // Clearing happens only on page 1 and only after data has arrived, so a
                    // refresh that returns nothing keeps the old items visible; later pages are
                    // appended.
                    if (m_CurrentPage == 1) {
                        adapter.clear();
                        sales.clear();
                    }
                    // The adapter and sales receive the same items in the same order, so sales
                    // holds the full loaded set.
                    adapter.addAll(list);
                    sales.addAll(list);
                }
                // This must run on every outcome to end the pull-to-refresh indicator.
                scrollview.onRefreshComplete();
            }

            @Override
            public void onHttpError(String error) {
                // Undoes the pull-up increment so the next pull-up asks for the same page again;
                // page 1 is never reduced.
                if (m_CurrentPage > 1) {
                    m_CurrentPage--;
                }
                scrollview.onRefreshComplete();
            }
        });

    }

    private void addEmptyView() {
        // Placeholder added to the grid's parent and registered through setEmptyView, so GridView
        // shows it while the adapter is empty and hides it otherwise; it starts out GONE.
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText("很抱歉! 没有找到相关商品");
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(10, 10, 10, 10);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) gridview.getParent()).addView(emptyView);
        gridview.setEmptyView(emptyView);
    }

    /**
     * 点击收藏店铺
     */
    private OKHttpParam param;

    private void onSaveClick() {
        submitData();
    }

    private void submitData() {
        if (progect == null) {
            return;
        }
        // The parameter object is created once and reused; each call puts the same four keys
        // again.
        if (param == null) {
            param = OKHttpParam.builder();
        }
        param.put("id", progect.store_id);
        // opt asks for the opposite of the current state: 1 adds the store to favourites when
        // is_collect is 0, and 0 removes it otherwise.
        param.put("opt", progect.is_collect == 0 ? 1 : 0);
        param.put("name", progect.store_name);
        param.put("image", progect.store_logo);
        OKHttp.post("http://store.example/?svc=post_topic&cmd=collect_store", param.jsonParam(), "Act_Store",
                new OKHttpUIHandler(UnavailModel.class) {
                    @Override
                    public void onSuccess(Object m) {
                        Log.e("OKHttpUIHandler", "onSuccess");

                        // On success the local flag, icon and label are flipped to match the
                        // request; on error nothing changes, so the button keeps showing the
                        // previous state.
                        if (progect != null) {
                            if (progect.is_collect == 0) {
                                progect.is_collect = 1;
                                tv_save.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_store_save_press, 0, 0);
                                tv_save.setText("已收藏");
                            } else {
                                progect.is_collect = 0;
                                tv_save.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_store_save, 0, 0);
                                tv_save.setText("收藏");
                            }
                        }
                    }

                    @Override
                    public void onErr(String msg) {
                        Log.e("OKHttpUIHandler", "onErr item  " + msg);

                    }
                });
    }

    /**
     * 店铺详情*
     */
    public void onStoreDetailClick(View v) {
        Intent intent = new Intent(this, Act_Store_Detail.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * 商品分类*
     */
    public void onFenleiClick(View v) {
        Intent intent = new Intent(this, Act_Store_Fenlei.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * 更多*
     */
    public void onMoreClick(View v) {
        // Swaps the more button for the filter bar; nothing in this code switches it back.
        view_More.setVisibility(View.GONE);
        view_shaixuan.setVisibility(View.VISIBLE);
    }

    public void onBackCLick(View v) {
        this.finish();
    }

    /**
     * 综合排序*
     */
    public void onZongheClick(View v) {
        // Restores server order by refilling the adapter from listTemp, which is the sales list
        // itself.
        adapter.clear();
        adapter.addAll(listTemp);
    }

    /**
     * 新品*
     */
    public void onXinpinCLick(View v) {
        // Sorts a copy so that sales keeps server order for the other buttons.
        List<Hot_saleslist> list = new ArrayList<Hot_saleslist>();
        list.addAll(sales);
        Collections.sort(list, new Comparator<Hot_saleslist>() {

            @Override
            public int compare(Hot_saleslist lhs, Hot_saleslist rhs) {
                // Descending by add_time: the item with the larger add_time comes first.
                return (int) (rhs.add_time - lhs.add_time);
            }
        });
        adapter.clear();
        adapter.addAll(list);
    }

    /**
     * 搜索*
     */
    private void onSearchCLick() {
        // Search is handed to the product list screen with an empty category and the trimmed
        // keyword.
        Intent intent = new Intent(this, Act_Store_Progect_List.class);
        intent.putExtra("cate_id", "");
        intent.putExtra("id", id);
        intent.putExtra("keyword", edt_search.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * 销量*
     */
    public void onXiaoliangClick(View v) {
        List<Hot_saleslist> list = new ArrayList<Hot_saleslist>();
        list.addAll(sales);
        Collections.sort(list, new Comparator<Hot_saleslist>() {

            @Override
            public int compare(Hot_saleslist lhs, Hot_saleslist rhs) {
                // Ascending by the numeric sales count, e.g. "5" before "12", because the strings
                // are parsed to ints rather than compared as text.
                return Integer.compare(Integer.parseInt(lhs.sales), Integer.parseInt(rhs.sales));
            }
        });
        adapter.clear();
        adapter.addAll(list);
    }

    /**
     * 价格筛选*
     */
    public void onPriceSubmitClick(View v) {
        String from = edt_price_from.getText().toString().trim();
        String to = edt_price_to.getText().toString().trim();
        // Either bound order works: entering 50 and 10 gives min 10 and max 50, and prices of
        // exactly 10 or 50 are kept because both bounds are inclusive.
        if (!from.equals("") && !to.equals("")) {
            float f_from = Float.parseFloat(from);
            float f_to = Float.parseFloat(to);
            float max = Math.max(f_from, f_to);
            float min = Math.min(f_to, f_from);
            List<Hot_saleslist> list = new ArrayList<Hot_saleslist>();
            for (Hot_saleslist item : sales) {
                float price = Float.parseFloat(item.price);
                if (price >= min && price <= max) {
                    list.add(item);
                }
            }
            // The filtered items are shown cheapest first.
            Collections.sort(list, new Comparator<Hot_saleslist>() {

                @Override
                public int compare(Hot_saleslist lhs, Hot_saleslist rhs) {
                    return Float.compare(Float.parseFloat(lhs.price), Float.parseFloat(rhs.price));
                }
            });
            adapter.clear();
            adapter.addAll(list);
            view_price_select.setVisibility(View.GONE);
            Utils.togSoftkeybord(context, edt_price_from, true);
        } else {
            Toast.makeText(context, "价格不能为空！", Toast.LENGTH_SHORT).show();
        }
    }

    public void onPriceBntClick(View v) {
        // Toggles the price panel; any state other than VISIBLE, including INVISIBLE, counts as
        // hidden and becomes VISIBLE.
        int visi = view_price_select.getVisibility();
        if (visi == View.VISIBLE) {
            view_price_select.setVisibility(View.GONE);
        } else {
            view_price_select.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取商店数据
     */
    private void getStoreData() {
        // Requests the store header with no act parameter, unlike the goods, detail and category
        // requests.
        Map<String, String> map = HttpUtil.getParams("app", "store", "id", id);
        Http.getInstant().sendRequest(context, map, new HttpListener() {

            @Override
            public void onHttpSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                StoreProgectList progectList = JSON.parseObject(jsonObject.getString("retval"),
                        StoreProgectList.class);
                jsonObject.getJSONObject("retval");
                showDetail(progectList);
            }

            // Failure is ignored, which leaves progect null and the header unfilled.
            @Override
            public void onHttpError(String error) {
            }
        });

    }

    /**
     * 显示指定商店的信息*
     */
    protected void showDetail(StoreProgectList progectList) {
        // Stored for the call and favourite handlers.
        progect = progectList;
        tel = progectList.tel;
        String image;
        // pic_slides takes priority; the banner is used only when it is null or empty.
        if (TextUtils.isEmpty(progectList.pic_slides)) {
            image = progectList.store_banner;
        } else {
            image = progectList.pic_slides;
        }
        ImageUtils.loadimg(imgView_top, image, new ImageUtils.OnImageLoadListener() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                // Scales the banner to screen width while keeping its aspect ratio. For example, a
                // 720x360 image on a 1080-pixel-wide screen gets height 360*1080/720 = 540, and
                // the header container grows to that value plus the taller of view_hight and the
                // logo. The multiplication is done before the division so the integer result is
                // not truncated early.
                int newWidth = ScreenUtil.getInstant().getDisWidth(context);
                int newHight = drawable.getIntrinsicHeight() * newWidth / drawable.getIntrinsicWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rtly_top.getLayoutParams();
                layoutParams.width = newWidth;
                layoutParams.height = Math.max(view_hight.getHeight(), imageview.getHeight()) + newHight;
                rtly_top.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) imgView_top.getLayoutParams();
                img_params.width = newWidth;
                img_params.height = newHight;
                imgView_top.setLayoutParams(img_params);
            }
        });
        ImageUtils.loadimg(imageview, progectList.store_logo);
        tv_name.setText(progectList.store_name);
        mAbTitleBar.setTitleText(progectList.store_name);
        tv_savenumber.setText(progectList.collect_mod);
        // The icon and label follow is_collect and match the two states that submitData flips
        // between.
        tv_save.setCompoundDrawablesWithIntrinsicBounds(0,
                progectList.is_collect == 0 ? R.mipmap.icon_store_save : R.mipmap.icon_store_save_press, 0, 0);
        tv_save.setText(progectList.is_collect == 0 ? "收藏" : "已收藏");
        if (TextUtils.isEmpty(progectList.store_top_desc)) {
            tv_store_content.setVisibility(View.GONE);
        } else {
            tv_store_content.setVisibility(View.VISIBLE);
            tv_store_content.setText(progectList.store_top_desc);
        }
        // Appending "" turns the expression into a string before the newline char is added, giving
        // the count on one line and the caption below; without it, int + char would be numeric
        // addition.
        btn_1.setText(progectList.goods_count + "" + '\n' + "最新上架");
        btn_2.setText(progectList.goods_count + "" + '\n' + "热门商品");
        // The listener measures the description before its next draw, after setText has taken
        // effect.
        m_ViewTree = tv_store_content.getViewTreeObserver();
        m_ViewTree.addOnPreDrawListener(listener);

    }

    private ViewTreeObserver m_ViewTree;
    /**
     * Line count of the description as first laid out; it is 0 until measured.
     */
    private int lineCount;
    /**
     * Runs only once, because it removes itself on the first call, so the measured count is not
     * overwritten after setLines changes the layout. Descriptions of two or more lines are clipped
     * to two with the arrow shown; shorter ones keep their own count and hide the arrow.
     */
    private ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            lineCount = tv_store_content.getLineCount();
            m_ViewTree.removeOnPreDrawListener(listener);
            if (lineCount >= 2) {
                tv_store_content.setLines(2);
                img_arrow.setVisibility(View.VISIBLE);
            } else {
                tv_store_content.setLines(lineCount);
				img_arrow.setVisibility(View.GONE);
            }
            // Returning true lets the current draw go ahead.
            return true;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter rather than sales, so the position matches the current sorted or
        // filtered order.
        SkipUtils.seeDetail(context, ((Hot_saleslist) adapter.getItem(position)).goods_id,
                ((Hot_saleslist) adapter.getItem(position)).default_image);
    }
}

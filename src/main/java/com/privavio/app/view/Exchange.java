/*
 * Shows a list of exchange products under a header with the current ticket balance, and submits an
 * exchange when a product is chosen. onCreate reads the balance label, the unit and the starting
 * ticket count before calling init, because init builds the balance text from them. init adds the
 * header, registers this screen as the adapter's click callback and calls request to fill
 * products. A successful exchange in onItemClick lowers the local ticket count, writes a new money
 * total to the cache and announces both changes through EventBus.
 */
package com.privavio.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.ExchangeListAdapter;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.event.OnTicketExchanged;
import com.privavio.app.model.event.OnUpdateBalance;
import com.privavio.app.model.list.ExchangeContent;
import com.privavio.app.model.response.ExchangeListMode;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.VerticalImageSpan;
import com.privavio.app.view.custom.WindowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Exchange extends UIBase implements View.OnClickListener {

    public static final String TAG = "Exchange";
    /**
     * Intent extra key for the starting ticket count; a missing extra gives 0.
     */
    public static final String TICKETS_KEY = "current_tickets";

    private View headView;
    /**
     * Created on the first product click and reused for every later exchange request.
     */
    private OKHttpParam param;
    private ListView mListView;
    private long tickets = 0;
    /**
     * Set only after a successful exchange, to the product's coin amount plus the cached money
     * value.
     */
    private long diamonds = 0;
    private TextView balanceView;

    private VerticalImageSpan icon;
    private ExchangeListAdapter mAdapter;
    private List<ExchangeContent> products = new ArrayList<ExchangeContent>();
    private SpannableStringBuilder balanceTxt = new SpannableStringBuilder();
    private int balanceTxtColor;
    /**
     * Balance label from resources; its length is the index where the colored span begins.
     */
    private String start = "";
    private String unit = "";
    private WindowLayout mainView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange);
        icon = new VerticalImageSpan(this, R.mipmap.diamond_icon);
        mainView = (WindowLayout) findViewById(R.id.exchange_root_view);
        start = getString(R.string.ui_balance_label);
        unit = getString(R.string.ticket_unit);
        tickets = getIntent().getLongExtra(TICKETS_KEY, 0);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        init();
    }

    private void init() {
        balanceTxtColor = getResources().getColor(R.color.main_color);
        balanceTxt.clear();
        // The text is the label, a space, the count and the unit. With a three-character label and
        // 120 tickets, the span runs from index 3 to the end, coloring " 120" and the unit.
        balanceTxt.append(start).append(" ").append(tickets + "").append(unit);
        balanceTxt.setSpan(new ForegroundColorSpan(balanceTxtColor), start.length(),
                balanceTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        headView = LayoutInflater.from(this).inflate(R.layout.exchange_list_head_view, null);
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        balanceView = (TextView) headView.findViewById(R.id.balance_view);
        balanceView.setText(balanceTxt);
        mListView = (ListView) findViewById(R.id.exchange_list_view);
        mListView.setDivider(null);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        mListView.addHeaderView(headView);
        mAdapter = new ExchangeListAdapter(this, products);
        // Hands this activity to the adapter as its click callback, the path by which product
        // clicks can reach this screen.
        mAdapter.addClickCallBack(this);
        mListView.setAdapter(mAdapter);
        request();
    }

    private void request() {
        OKHttp.post("http://api.example/?svc=exchange&cmd=get_coin_list", OKHttpParam.builder(false).jsonParam(),
                TAG, new OKHttpUIHandler(ExchangeListMode.class) {
                    @Override
                    public void onSuccess(Object model) {
                        ExchangeListMode m = (ExchangeListMode) model;
                        KKYUtil.log("兑换列表数据：" + m.getResponseStr());
                        // products is cleared and refilled in place because the adapter was built
                        // around this same list.
                        products.clear();
                        products.addAll(m.getData());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErr(String errMsg) {
                        mainView.showTopMsg(errMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * Posts the product's coin value to the exchange endpoint. The balance changes only in the
     * success callback, so a failed request leaves tickets and the cache untouched and just shows
     * the error.
     */
    public void onItemClick(final ExchangeContent content) {
        if (param == null) {
            param = OKHttpParam.builder(false);
        }
        // The coin field is written into the reused param on every click, so each request carries
        // the chosen product's value.
        param.put("coin", content.getCoin());
        OKHttp.post("http://api.example/?svc=exchange&cmd=coin", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
                    @Override
                    public void onSuccess(Object model) {
                        try {
                            // Both values are parsed before any state changes. A
                            // NumberFormatException therefore leaves tickets, the balance text and
                            // the cache as they were.
                            int coin = Integer.parseInt(content.getCoin());
                            int vote = Integer.parseInt(content.getVote());
                            // Example: with 500 tickets, a vote of 100, coin 10 and cached money
                            // 20, tickets becomes 400 and diamonds becomes 30.
                            tickets = tickets - vote;
                            long money = MySelfInfo.getInstance().getMoney();
                            diamonds = coin + money;
                            balanceTxt.clear();
                            String t = tickets + "";
                            balanceTxt.append(start).append(" ").append(t).append(unit);
                            balanceTxt.setSpan(new ForegroundColorSpan(balanceTxtColor), start.length(),
                                    balanceTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            balanceView.setText(balanceTxt);
                            // The new total is stored under the "user_money" cache entry before
                            // the events are posted.
                            MySelfInfo.getInstance().updateCacheLong(Exchange.this, "user_money", diamonds);
                            // OnTicketExchanged carries the vote cost, and OnUpdateBalance carries
                            // the new money total, for EventBus subscribers.
                            EventBus.getDefault().post(new OnTicketExchanged(false, Long.parseLong(content.getVote())));
                            EventBus.getDefault().post(new OnUpdateBalance(diamonds));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErr(String errMsg) {
                        mainView.showTopMsg(errMsg);
                    }
                }
        );
    }
}

/*
 * Fetches a money log from the exchange service and lists its entries in a ListView, with a
 * placeholder view shown while the list is empty. onCreate sets the layout, wires the back button
 * and calls init. init builds a total line with the amount in green, attaches the empty view and
 * the adapter to the records list, then calls request. The request callback clears and refills
 * records and notifies the adapter, so the adapter and this screen work on the same list object.
 */
package com.privavio.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.DrawRecordListAdapter;
import com.privavio.app.model.list.DrawContent;
import com.privavio.app.model.response.DrawRecordModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.custom.WindowLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawRecord extends UIBase implements View.OnClickListener {

    public static final String TAG = "DrawRecord";

    private View headView;
    private ListView mListView;
    private TextView headTitleView;
    private ListEmptyView emptyView;
    private DrawRecordListAdapter mAdapter;

    /**
     * Resolved once in init from R.color.green and used for the span over the amount.
     */
    private int colorGreen;
    /**
     * Amount printed in the total line; nothing in this class assigns it after construction.
     */
    private float totalValue = 123456.15f;
    private SpannableStringBuilder titleTxt = new SpannableStringBuilder();
    /**
     * Passed to DrawRecordListAdapter and refilled in place by request's callback, followed by
     * notifyDataSetChanged.
     */
    private List<DrawContent> records = new ArrayList<DrawContent>();
    private WindowLayout mainView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_record);
        mainView = (WindowLayout) findViewById(R.id.root_view);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        init();
    }

    private void init() {
        colorGreen = getResources().getColor(R.color.green);
        headView = LayoutInflater.from(this).inflate(R.layout.user_income_draw_record_list_head_view, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, KKYUtil.dip2px(this, 75));
        headView.setLayoutParams(params);
        headTitleView = (TextView) headView.findViewById(R.id.draw_record_list_view_head_title);
        // The builder is a field, so it is cleared before anything is appended.
        titleTxt.clear();
        // The span starts at the length of the fixed prefix: five characters for the Chinese
        // label, seven for "Total：￥". Only the amount, plus the trailing unit in Chinese, turns
        // green.
        if ("zh".equals(getString(R.string.language))) {
            titleTxt.append("累计领取：").append("" + totalValue).append("元");
            titleTxt.setSpan(new ForegroundColorSpan(colorGreen), 5, titleTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            titleTxt.append("Total：￥").append("" + totalValue);
            titleTxt.setSpan(new ForegroundColorSpan(colorGreen), 7, titleTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        headTitleView.setText(titleTxt);
        emptyView = new ListEmptyView(this);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        emptyView.setMsg(getString(R.string.list_empty_title));
        // The empty view is added to the ListView's parent so it has a place in the layout.
        // setEmptyView then shows it instead of the list while records is empty.
        mListView = (ListView) findViewById(R.id.draw_record_list_view);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
        mListView.setDivider(null);
        mAdapter = new DrawRecordListAdapter(this, records);
        mListView.setAdapter(mAdapter);
        request();
    }

    private void request() {
        OKHttp.post("http://api.example/?svc=exchange&cmd=get_money_log", OKHttpParam.builder(false).jsonParam(), TAG, new OKHttpUIHandler(DrawRecordModel.class) {
            @Override
            public void onSuccess(Object model) {
                DrawRecordModel m = (DrawRecordModel) model;
                records.clear();
                // emptyView.loaded() runs before the payload is read, so it is reached even when
                // the data turns out to be null.
                emptyView.loaded();
                try {
                    // A null data object or log list throws NullPointerException here. It is
                    // caught and printed, and records stays empty, so the empty view remains.
                    records.addAll(m.getData().getLogList());
                    mAdapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                // On failure the placeholder is also marked loaded, and the error text is shown at
                // the top of the root WindowLayout.
                emptyView.loaded();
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
}

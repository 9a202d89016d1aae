/*
 * Shows the comments for one goods id, filtered by the RadioGroup selection. Each checked change
 * calls getCommit with a dengji value, and the reply replaces the adapter contents and shows or
 * hides the empty text. currentDengji records the newest filter, so replies for older filters are
 * dropped. The first load, with the empty filter, is posted to a Handler and then calls
 * showContentView.
 */
package com.privavio.app.view.fragment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.alibaba.fastjson.JSON;
import com.huobao.zhangying.R;
import com.privavio.app.adapter.Adapter_DetailCommit;
import com.privavio.app.base.view.NoScrollListView;
import com.privavio.app.model.entity.CommitDetail;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.snapscrollview.McoyScrollView;

import java.util.List;
import java.util.Map;

/**
 * 商品详情评论页面
 */

public class Tuwen_pinglun_Fragment extends AbFragment implements RadioGroup.OnCheckedChangeListener {

    private Handler handler = new Handler();
    private String goodsid;
    private Adapter_DetailCommit adapter;
    private NoScrollListView listview;
    private RadioGroup rg;
    private TextView tv_empty;
    /**
     * Set on every getCommit call and compared in both callbacks.
     */
    private String currentDengji;
    public McoyScrollView scrollView;

    public static Tuwen_pinglun_Fragment getInstant(String goodsid) {
        Tuwen_pinglun_Fragment instance = new Tuwen_pinglun_Fragment();
        Bundle args = new Bundle();
        args.putString("goodsid", goodsid);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_detail_pinglun, null);
        goodsid = getArguments().getString("goodsid");
        scrollView = (McoyScrollView) view.findViewById(R.id.scrollview);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        rg = (RadioGroup) view.findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(this);
        listview = (NoScrollListView) view.findViewById(R.id.pl_lv);
        adapter = new Adapter_DetailCommit(getActivity());
        listview.setAdapter(adapter);
        RadioButton rb1 = (RadioButton) view.findViewById(R.id.rb1);
        // The listener is already attached, so if rb1 was not checked before, this also calls
        // getCommit("") through onCheckedChanged, alongside the posted call below. Both replies
        // carry "", so both are applied and the last one sets the list.
        rb1.setChecked(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                getCommit("");
                showContentView();
            }
        });
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // rb1 sends an empty dengji, and rb2 to rb4 send "3", "2" and "1"; any other id sends
        // nothing.
        switch (checkedId) {
            case R.id.rb1:
                getCommit("");
                break;
            case R.id.rb2:
                getCommit("3");
                break;
            case R.id.rb3:
                getCommit("2");
                break;
            case R.id.rb4:
                getCommit("1");
                break;
        }
    }

    /**
     * Each response replaces the whole adapter content with its "retval" list. Requests are not
     * cancelled; responses for a filter other than the last requested one are ignored.
     */
    private void getCommit(final String dengji) {
        // Set before sending, so a reply is only applied if no later filter was chosen.
        currentDengji = dengji;
        Map<String, String> map = HttpUtil.getParams("app", "goods", "act", "goodscomment", "id", goodsid, "dengji", dengji);
        Http.getInstant().sendRequest(getActivity(), map, new HttpListener() {
            @Override
            public void onHttpSuccess(String result) {
                // Example: tap rb2, then rb3 before the reply comes. currentDengji is "2", so the
                // reply for "3" is dropped.
                if (!dengji.equals(currentDengji)) {
                    return;
                }
                List<CommitDetail> list = JSON.parseArray(JSON.parseObject(result).getString("retval"), CommitDetail.class);
                adapter.clear();
                adapter.addAll(list);
                // The empty text reflects what the adapter holds after the replace.
                if (adapter.isEmpty()) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHttpError(String error) {
                if (!dengji.equals(currentDengji)) {
                    return;
                }
                // On error for the current filter the list is cleared, so rows from an earlier
                // filter are not left showing. The empty text is hidden and the error is shown as
                // a toast.
                adapter.clear();
                tv_empty.setVisibility(View.GONE);
                Toast.makeText(tv_empty.getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

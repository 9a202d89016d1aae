/*
 * Lets the user pick several mutual-follow users from a paged, pull-to-refresh list and return
 * their ids. init wires the list, header, adapter and finish button, then request(0) loads page
 * one. Pulling down calls request(1) to reload from page one. Pulling up calls request(2) for the
 * next page until the loaded count reaches the server total. Item clicks toggle a friend's
 * selected flag and the ids list. onFinish returns the ids as the "extra_friend_ids" string array
 * with RESULT_OK, or returns RESULT_CANCELED when none are chosen.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.FriendPickerAdapter;
import com.privavio.app.adapter.holder.FriendPickerViewHolder;
import com.privavio.app.model.list.WatchFriend;
import com.privavio.app.model.response.FriendPickerModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 互相关注用户列表
 */
public class FriendsPicker extends UIBase implements View.OnClickListener,
        PullToRefreshView.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    public static final String TAG = "FriendsPicker";

    private LinearLayout headView;
    private ListView mListView;
    private OKHttpParam param;
    private Button finishBtn;
    private PullToRefreshListView ptrRefreshView;
    private FriendPickerAdapter mAdapter;
    private String submitLabel;//完成
    private String cancelLabel;//取消
    /**
     * Uids of the selected friends, in click order. A uid is added only when its friend was
     * unselected and removed when it was selected, so while the flags match there are no
     * duplicates.
     */
    private List<String> ids = new ArrayList<String>();
    private List<WatchFriend> friends = new ArrayList<WatchFriend>();
    private static final int HANDLE_REFRESH_COMPLETE = 1;//刷新完成
    /**
     * Operation of the latest request. The callbacks read this field rather than their own
     * argument, so they act on the most recently started operation.
     */
    private int mOpera = 0;
    private int pageSize = 15;          //每页数据量
    /**
     * Server total from the last default load or refresh; load-more never updates it.
     */
    private int currentAllRecords = 0;  //当前记录总量
    /**
     * Next page to fetch on load-more; 1 means no extra page has been loaded yet.
     */
    private int pageIndex = 1;          //拉动刷新的时候用

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_picker);
        init();
    }

    private void init() {
        finishBtn = (Button) findViewById(R.id.finish_btn);
        submitLabel = getString(R.string.list_menus_submit);
        cancelLabel = getString(R.string.list_menus_cancel);
        finishBtn.setOnClickListener(this);
        ptrRefreshView = (PullToRefreshListView) findViewById(R.id.friends_pull_refresh_list);
        ptrRefreshView.setOnRefreshListener(this);
        mListView = ptrRefreshView.getRefreshableView();
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.friend_picker_list_head_view, null);
        headView.setLayoutParams(params);
        mListView.addHeaderView(headView);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(null);
        mAdapter = new FriendPickerAdapter(this, friends);
        mListView.setAdapter(mAdapter);
        request(mOpera);    //请求数据
    }

    /**
     * @param opera 0默认加载,1是刷新,2是加载更多
     */
    private void request(final int opera) {
        mOpera = opera;
        // pageSize is set once, when the param is created; pageIndex is rewritten on every call.
        if (param == null) {
            param = OKHttpParam.builder(false);
            param.put("pageSize", pageSize);
        }
        param.put("pageIndex", 1);
        // Load-more moves a first-page index to 2. Example with pageSize 15 and 40 items: the
        // first load gives 15 items. Load-more then fetches page 2 (30 items) and advances
        // pageIndex to 3. The next load-more fetches page 3 (40 items) and stops advancing.
        if (mOpera == 2) {
            pageIndex = ((pageIndex == 1) ? 2 : pageIndex);
            param.put("pageIndex", pageIndex);
        }
        OKHttp.post("http://api.example/?svc=user&cmd=both_follow", param.jsonParam(), TAG,
                new OKHttpUIHandler(FriendPickerModel.class) {
                    @Override
                    public void onSuccess(Object model) {
                        FriendPickerModel m = (FriendPickerModel) model;
                        KKYUtil.log("OKHttpUIHandler", "互粉列表数据：" + m.getResponseStr());
                        try {
                            // A default load or a refresh replaces the list and records the new
                            // total; load-more appends.
                            if (mOpera == 1 || mOpera == 0) {
                                currentAllRecords = m.getData().getTotalItem();
                                friends.clear();        //刷新或者默认,清空集合
                                pageIndex = 1;//重置
                            }
                            friends.addAll(m.getData().getUserlist());
                            //如果是加载更多操作,当前记录总条数如果大于0,且当前记录大于0,且当前记录小于总纪录,当前页自增
                            if (mOpera == 2 && currentAllRecords > 0 && friends.size() > 0
                                    && friends.size() < currentAllRecords) {
                                pageIndex++;
                            }
                            mAdapter.refresh();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        // The pull mode follows the result: an empty list allows only pull-down, a
                        // filled one allows both directions.
                        listEmpty((friends.size() == 0) ? true : false);
                        if (ptrRefreshView != null) {
                            // The refresh indicator is stopped after success and after error
                            // alike, so the list leaves its refreshing state either way.
                            ptrRefreshView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onErr(String errMsg) {
                        // An error keeps the current friends and page index, so the next pull-up
                        // asks for the same page again.
                        listEmpty((friends.size() == 0) ? true : false);
                        if (ptrRefreshView != null) {
                            ptrRefreshView.onRefreshComplete();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_btn:
                onFinish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose tag is not a FriendPickerViewHolder are ignored.
        if (view.getTag() != null && view.getTag() instanceof FriendPickerViewHolder) {
            WatchFriend friend = ((FriendPickerViewHolder) view.getTag()).getFriend();
            if (friend.isSelected()) {
                ids.remove(friend.getUid());
                friend.setSelected(false);
            } else {
                ids.add(friend.getUid());
                friend.setSelected(true);
            }
            mAdapter.notifyDataSetChanged();
            // With three picks the button shows the submit label followed by "(3)"; with none it
            // shows the cancel label.
            if (ids.size() > 0) {
                finishBtn.setText(submitLabel + "(" + ids.size() + ")");
            } else {
                finishBtn.setText(cancelLabel);
            }
            for (String item : ids) {
                KKYUtil.log("当前选中id:" + item);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case HANDLE_REFRESH_COMPLETE:
                if (ptrRefreshView != null) {
                    ptrRefreshView.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        request(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
        // When nothing is loaded, or everything is, no request is sent. A message to the handler
        // ends the pull through handleMsg.
        if (friends.size() == 0 || friends.size() >= currentAllRecords) {
            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
        } else {
            request(2);
        }
    }

    /**
     * 列表数据空,下拉刷新,上拉刷新
     *
     * @param isEmpty
     */
    public void listEmpty(boolean isEmpty) {
        if (ptrRefreshView != null) {
            if (isEmpty) {
                ptrRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_START);
            } else {
                ptrRefreshView.setMode(PullToRefreshView.Mode.BOTH);
            }
        }
    }

    /**
     * 结束选择,返回选中的结果
     */
    private void onFinish() {
        // The ids are copied into a String array sized to the list, the form the caller reads from
        // "extra_friend_ids".
        if (ids.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("extra_friend_ids", ids.toArray(new String[ids.size()]));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        for (String item : ids) {
            KKYUtil.log("当前选中id:" + item);
        }
        finish();
    }
}

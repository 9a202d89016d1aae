/*
 * Shows a paged ranking of fans for the user passed in the intent, with that user's ticket count
 * in a list header. request posts the query, and its callback fills mRanks, which is the list
 * given to the adapter, then refreshes the adapter. Pull-down reloads from page one. Pull-up asks
 * for the page after pageIndex, but only while fewer than currentAllRecords rows are loaded.
 * mOpera tells the callback which kind of load it is answering.
 */
package com.privavio.app.view;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.RoomFansRankListAdapter;
import com.privavio.app.model.list.RoomRankFansInfo;
import com.privavio.app.model.response.FansRankMode;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.WindowLayout;

import java.util.ArrayList;
import java.util.List;

public class RoomFansRank extends UIBase implements PullToRefreshView.OnRefreshListener2<ListView>,View.OnClickListener{
    public static final String TAG = "RoomFansRank";

    private WindowLayout mainView;

    public static final String EXTRA_PARAM_USER_ID_KEY = "extra_param_user_id";
    public static final String EXTRA_PARAM_USER_TICKETS_KEY = "extra_param_user_tickets";

    private RoomFansRankListAdapter mAdapter;

    /**
     * 列表视图
     */
    private PullToRefreshListView ptrListView;

    /**
     * Load kind read by the request callback: 0 for the first load, 1 for pull-down, 2 for
     * pull-up.
     */
    private int mOpera = 0;

    /**
     * Message sent by onPullUpToRefresh when there is nothing more to load, so handleMsg closes
     * the pull spinner without making a request.
     */
    public static final int HANDLE_REFRESH_COMPLETE = 1;

    /**
     * 查询参数
     */
    private OKHttpParam param;

    /**
     * 用户唯一标识
     */
    private String userId;

    /**
     * 粉丝票数
     */
    private String tickets;

    private TextView ticketsCountView;

    /**
     * 本底listview
     */
    private ListView mListView;

    private RelativeLayout listHeadView;

    /**
     * Rows asked for per page; it is put into param once, when param is built.
     */
    private int pageSize = 15;

    /**
     * Total row count from the last first-page or pull-down reply; it stays 0 until one arrives
     * with a valid number.
     */
    private int currentAllRecords = 0;

    /**
     * Last page counted as loaded; pull-up requests pageIndex + 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = getIntent().getStringExtra(EXTRA_PARAM_USER_ID_KEY);
        // A user id is required; without it the screen closes at once.
        if(userId == null || userId.equals("")){
            finish();
            return;
        }
        tickets = getIntent().getStringExtra(EXTRA_PARAM_USER_TICKETS_KEY);
        // A missing or empty ticket count is shown as 0.
        if(tickets == null || "".equals(tickets)){
            tickets = "0";
        }

        setContentView(R.layout.room_fans_rank);
        mainView = (WindowLayout)findViewById(R.id.room_fans_rank_root_view);
        init();
    }

    /**
     * The header is inflated without a parent, so it gets list-compatible layout params here
     * before being added to the ListView.
     */
    private AbsListView.LayoutParams headLayoutParam = new AbsListView.LayoutParams(
            AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);

    /**
     * 初始化
     */
    private void init(){

        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        ptrListView = (PullToRefreshListView)findViewById(R.id.rank_pull_refresh_list_view);
        ptrListView.setOnRefreshListener(this);
        mListView = ptrListView.getRefreshableView();
        mListView.setDivider(null);

        // The adapter gets mRanks, which the request callback clears or appends to before calling
        // mAdapter.refresh().
        mAdapter = new RoomFansRankListAdapter(this,mRanks);

        listHeadView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.room_fans_rank_list_head_view,null);
        ticketsCountView = (TextView)listHeadView.findViewById(R.id.rank_tickets_count_view);
        ticketsCountView.setText(tickets + getString(R.string.ticket_unit));
        listHeadView.setLayoutParams(headLayoutParam);

        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(listHeadView);
        mListView.setAdapter(mAdapter);

        request(mOpera);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what){
            case HANDLE_REFRESH_COMPLETE:
                if(ptrListView != null){
                    ptrListView.onRefreshComplete();
                }
                break;
        }
    }

    private List<RoomRankFansInfo> mRanks = new ArrayList<>();
    /**
     * 请求数据
     * @param opera
     */
    private void request(int opera){
        mOpera = opera;
        // param is built once with uid and pageSize and then reused; only pageIndex changes
        // between calls.
        if(param == null){
            param = OKHttpParam.builder();
            param.put("uid",userId);
            param.put("pageSize",pageSize);
        }

        // Every request defaults to page 1, so the first load and pull-down always start the list
        // over.
        param.put("pageIndex",1);

        if(mOpera == 2){
            // For load-more, the page after the last loaded pageIndex is requested.
            param.put("pageIndex",pageIndex + 1);
        }

        OKHttp.post("http://hb.example/?svc=rank&cmd=list", param.jsonParam(), TAG, new OKHttpUIHandler(FansRankMode.class) {
            @Override
            public void onSuccess(Object model) {
                FansRankMode m = (FansRankMode) model;
                KKYUtil.log("OKHttpUIHandler", "粉丝贡献榜数据：" + m.getResponseStr());
                if(ptrListView != null){
                    ptrListView.onRefreshComplete();
                }
                List<RoomRankFansInfo> data = m.getData().getLogList();

                // A first load or pull-down reads the total from the response and keeps the old
                // total if it is missing or not a number. It then empties the list and resets
                // pageIndex to 1.
                if(mOpera == 1 || mOpera == 0){
                    try{
                        currentAllRecords = Integer.parseInt(m.getData().getTotalItem());
                    }catch (NumberFormatException | NullPointerException e){
                    }
                    mRanks.clear();
                    pageIndex = 1;
                }else{
                    // This is checked before the new rows are appended. Example: with 15 rows
                    // loaded, a total of 40 and pageIndex 1, the page-2 reply moves pageIndex to 2
                    // and the list to 30 rows.
                    if(currentAllRecords > 0 && mRanks.size() > 0 && mRanks.size() < currentAllRecords){
                        pageIndex ++;
                    }
                }

                mRanks.addAll(data);
                mAdapter.refresh();
            }

            @Override
            public void onErr(String errMsg) {
                if(ptrListView != null){
                    ptrListView.onRefreshComplete();
                }
                // An error only closes the spinner and shows the message; the list keeps its rows.
                mainView.showTopMsg(errMsg);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        request(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
        // Pull-up stops when nothing is loaded yet or the total is reached. For example, 30 rows
        // of 30, or any rows while the total is still 0, sends HANDLE_REFRESH_COMPLETE instead of
        // a request.
        if(mRanks.size() == 0 || mRanks.size() >= currentAllRecords){
            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
        }else{
            request(2);
        }
    }
}

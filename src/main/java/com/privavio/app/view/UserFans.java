/*
 * Shows a paged, pull-to-refresh list of fans for the user whose id arrives as an intent extra,
 * and closes at once if that id is missing. request posts uid, pageSize and pageIndex, and records
 * in mOpera whether this is the first load (0), a pull-down refresh (1) or a pull-up load of more
 * (2). The success handler uses mOpera to either replace or extend fans. listEmpty limits an empty
 * list to pull-down only, and tapping a row opens UserHome for that fan.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.UserFansListAdapter;
import com.privavio.app.adapter.holder.UserFansViewHolder;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.list.UserFansContent;
import com.privavio.app.model.response.UserFansModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;

import java.util.ArrayList;
import java.util.List;

public class UserFans extends UIBase implements View.OnClickListener, PullToRefreshView.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private final static int HANDLE_REFRESH_COMPLETE = 1;

    private ListView mListView;
    private PullToRefreshListView ptrRefreshView;
    private UserFansListAdapter mAdapter;
    private List<UserFansContent> fans = new ArrayList<UserFansContent>();
    /**
     * Kind of the last request: 0 first load, 1 refresh, 2 load more.
     */
    private int mOpera = 0;
    private OKHttpParam param;
    private int pageSize = 15;
    /**
     * Total fan count from the last first-page response; pull-up loads more only while fans holds
     * fewer than this.
     */
    private int currentAllRecords = 0;
    /**
     * Page to ask for on the next load-more; reset to 1 after every first-page response.
     */
    private int pageIndex = 1;
    private String uid;
    private ListEmptyView emptyView;

    private final static String TAG = "UserAttention";
    public final static String EXTRA_PARAM_UID_KEY    = "extra_param_uid_key";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra(EXTRA_PARAM_UID_KEY);
        if(uid == null || "".equals(uid)) {
            finish();
            return;
        }
        this.setContentView(R.layout.user_fans);
        init();
    }

    private void init() {
        this.findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        ptrRefreshView = (PullToRefreshListView)this.findViewById(R.id.user_fans_pull_refresh_list);
        ptrRefreshView.setOnRefreshListener(this);
        mListView = ptrRefreshView.getRefreshableView();


        emptyView = new ListEmptyView(this);
        emptyView.setMsg(this.getString(R.string.list_empty_title));
        mListView.setOnItemClickListener(this);
        mListView.setEmptyView(emptyView);
        mListView.setDivider(null);

        // The adapter is told whether this is the signed-in user's own fan list.
        boolean mine = uid.equals(MySelfInfo.getInstance().getId());
        mAdapter = new UserFansListAdapter(this, fans, mine);
        mListView.setAdapter(mAdapter);
        this.request(mOpera);
    }

    private void request(final int opera) {
        mOpera = opera;
        if(param == null) {
            param = OKHttpParam.builder(false);
            param.put("uid", uid);
            param.put("pageSize", pageSize);
        }
        // Every request asks for page 1 unless it is a load-more.
        param.put("pageIndex", 1);
        if(mOpera == 2) {
            // Load-more never asks for page 1. Example: after the first page pageIndex is 1, so
            // page 2 is requested; if fans then holds 30 of 40 total, pageIndex becomes 3 for the
            // next pull.
            pageIndex = pageIndex == 1 ? 2 : pageIndex;
            param.put("pageIndex", pageIndex);
        }
        OKHttp.post("http://api.example/?svc=user&cmd=fans", param.jsonParam(), TAG, new OKHttpUIHandler(UserFansModel.class) {

            @Override
            public void onSuccess(Object result) {
                UserFansModel okHttpResponse = (UserFansModel) result;
                if (ptrRefreshView != null) ptrRefreshView.onRefreshComplete();
                emptyView.loaded();
                KKYUtil.log("粉丝列表数据：" + okHttpResponse.getResponseStr());
                try {
                    // First load and refresh replace the list and reset paging; load-more appends
                    // to it.
                    if (mOpera == 1 || mOpera == 0) {
                        currentAllRecords = okHttpResponse.getData().getTotalItem();
                        fans.clear();
                        pageIndex = 1;
                    }
                    fans.addAll(okHttpResponse.getData().getUserlist());
                    if(mOpera == 2 && currentAllRecords > 0 && fans.size() > 0 && fans.size() < currentAllRecords) {
                        pageIndex++;
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                listEmpty(fans.size() == 0);
            }

            @Override
            public void onErr(String errMsg) {
                listEmpty(fans.size() == 0);
                if (ptrRefreshView != null) ptrRefreshView.onRefreshComplete();
            }
        });
     }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(view.getTag() != null && view.getTag() instanceof UserFansViewHolder) {
            UserFansViewHolder holder = (UserFansViewHolder)view.getTag();
            UserFansContent fans = holder.getContent();
            KKYUtil.log(TAG, "点击了：" + fans.getUid() + "@" + fans.getNickname());
            Intent intent = new Intent(this, UserHome.class);
            intent.putExtra("extra_param_key_uid", fans.getUid());
            startActivity(intent);
        }
    }

    @Override
    public void handleMsg(Message message) {
        switch(message.what) {
            case HANDLE_REFRESH_COMPLETE:
                if(ptrRefreshView != null) ptrRefreshView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        request(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
        // A request is made only when there are rows and fewer than the total; otherwise the
        // spinner is stopped through a handler message.
        if(fans.size() != 0 && fans.size() < currentAllRecords) {
            request(2);
        } else {
            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
        }
    }

    /**
     * An empty list allows pulling from the top only; otherwise both directions are enabled.
     */
    public void listEmpty(boolean state) {
        if (ptrRefreshView != null) {
            if (state) {
                ptrRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_START);
            } else {
                ptrRefreshView.setMode(PullToRefreshView.Mode.BOTH);
            }
        }
    }
}

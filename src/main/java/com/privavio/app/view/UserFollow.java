/*
 * Shows the list of users followed by the uid passed in the launching Intent, loaded page by page
 * from the server, and closes at once when no uid is given. request() posts uid, pageSize and
 * pageIndex; its callback either replaces or appends to the attentions list, which the adapter
 * also holds. Pull-down reloads page one, and pull-up asks for the next page only while fewer rows
 * are held than the server's total. listEmpty() switches which pull directions are allowed. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, and a block event
 * removes the matching user from the list.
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
import com.privavio.app.adapter.UserFollowListAdapter;
import com.privavio.app.adapter.holder.UserFollowViewHolder;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.event.OnBlockEvent;
import com.privavio.app.model.list.UserAttentionContent;
import com.privavio.app.model.response.UserAttentionModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户主页里面的关注页面
 */
public class UserFollow extends UIBase implements View.OnClickListener, PullToRefreshView.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    public static final String EXTRA_PARAM_UID_KEY = "extra_param_uid_key";
    private static final String TAG                = "UserAttention";
    private static final int HANDLE_REFRESH_COMPLETE = 1;
    private PullToRefreshListView ptrRefreshView;
    private ListView mListView;
    private ListEmptyView emptyView;
    private UserFollowListAdapter mAdapter;
    private String uid;//传过来的用户uid
    /**
     * Shared with mAdapter by reference, so it must be changed in place (clear/addAll/remove) and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<UserAttentionContent> attentions = new ArrayList();
    /**
     * Kind of the request in flight (0 first load, 1 refresh, 2 next page), stored here because
     * the response callback reads this field rather than the argument.
     */
    private int mOpera;
    private int pageSize = 15;
    /**
     * Total item count reported by the server on the last first-load or refresh; pull-up compares
     * the held row count against it.
     */
    private int currentAllRecords = 0;
    /**
     * Next page to ask for when paging; it is reset to 1 whenever the list is reloaded.
     */
    private int pageIndex = 1;
    private OKHttpParam param;

    public UserFollow() {
        super();
        mOpera = 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        //接收从用户主页传过来的uid
        uid = getIntent().getStringExtra(EXTRA_PARAM_UID_KEY);
        if (null != uid && !"".equals(uid)) {
            setContentView(R.layout.user_follow);
            init();
        } else {
            //如果没有，直接退出
            finish();
        }
    }

    private void init() {
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        ptrRefreshView = (PullToRefreshListView) findViewById(R.id.user_follow_pull_refresh_list);
        ptrRefreshView.setOnRefreshListener(this);
        mListView = ptrRefreshView.getRefreshableView();
        emptyView = new ListEmptyView(this);
        emptyView.setMsg(getString(R.string.list_empty_title));
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(null);
        // The adapter is told whether the list being shown belongs to the logged-in user.
        final boolean isMine = uid.equals(MySelfInfo.getInstance().getId());
        mAdapter = new UserFollowListAdapter(this, attentions, isMine);
        mListView.setAdapter(mAdapter);
        //首次请求
        request(mOpera);
    }

    /**
     * 请求服务器
     *
     * @param opera {1:刷新; 2:翻页; 0:首次请求}
     */
    private void request(int opera) {
        mOpera = opera;
        // The parameter object is built once and reused, so uid and pageSize stay fixed and only
        // pageIndex changes per call.
        if (param == null) {
            param = OKHttpParam.builder(false);
            param.put("uid", uid);
            param.put("pageSize", pageSize);
        }
        // Refresh and first load always ask for page 1, overwriting any page left from an earlier
        // paging call.
        param.put("pageIndex", 1);
        if (mOpera == 2) {
            // After a reload pageIndex is 1, so the first page-up asks for page 2. Example: 15 of
            // 40 rows are loaded, so page 2 is requested and 30 rows are then held; since 30 < 40,
            // pageIndex becomes 3 for the next pull.
            pageIndex = pageIndex == 1 ? 2 : pageIndex;
            //还是默认值，要+1
            param.put("pageIndex", pageIndex);
        }
        OKHttp.post("http://api.example/?svc=user&cmd=follow", param.jsonParam(), TAG, new OKHttpUIHandler(UserAttentionModel.class) {
            @Override
            public void onSuccess(Object model) {
                if (ptrRefreshView != null) {
                    ptrRefreshView.onRefreshComplete();
                }
                UserAttentionModel m = (UserAttentionModel) model;
                emptyView.loaded();
                // The logged page number is read from the shared param when the response arrives,
                // not when the request was sent.
                KKYUtil.log("取到第" + param.get("pageIndex") + "页关注列表数据：" + m.getResponseStr());
                try {
                    KKYUtil.log("总共" + m.getData().getTotalItem() + "条关注数据，当前取到的是第" +
                            param.get("pageIndex") + "页" + m.getData().getUserlist().size() + "条关注数据");
                    // A first load or refresh discards the old rows and takes the new total before
                    // the page is added.
                    if (mOpera == 1 || mOpera == 0) {
                        currentAllRecords = m.getData().getTotalItem();
                        attentions.clear();
                        pageIndex = 1;
                    }
                    attentions.addAll(m.getData().getUserlist());
                    // pageIndex advances only on a successful page that still leaves rows to
                    // fetch, so a failed or final page keeps the same index. Example: with a total
                    // of 40 and 40 rows held, it stays put.
                    if (mOpera == 2 //翻页
                            && currentAllRecords > 0 //总数大于0条
                            && attentions.size() > 0 //并且当前列表中有数据
                            && attentions.size() < currentAllRecords) { //需要翻页
                        //如果不是极后一页，页数才需要+1
                        pageIndex++;
                    }
                    KKYUtil.log("已请求到" + attentions.size() + "条关注数据");
                    mAdapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // With no rows, only pull-down is allowed, so the user cannot page an empty list.
                listEmpty(!(attentions.size() != 0));
            }

            @Override
            public void onErr(String errMsg) {
                // On error, the pull modes still follow whatever rows are already held.
                listEmpty(attentions.size() == 0);
                if (ptrRefreshView != null) {
                    ptrRefreshView.onRefreshComplete();
                }
            }
        });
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
        //如果列表为空，可能是网络问题，不进行翻页请求
        if (attentions.size() != 0 && //列表不为空
                attentions.size() < currentAllRecords) { //当时已取到的条数小于总条数
            //如果没有都取光，请求下一页
            request(2);
        } else {
            //否则不请求
            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
        }
    }

    /**
     * true restricts the view to pull-from-start; false enables both pull directions.
     */
    public void listEmpty(boolean b) {
        if (b) { //列表为空了
            if (ptrRefreshView != null) {
                ptrRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_START);
            }
        } else {
            //列表不为空
            if (ptrRefreshView != null) {
                ptrRefreshView.setMode(PullToRefreshView.Mode.BOTH);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() != null && view.getTag() instanceof UserFollowViewHolder) {
            UserAttentionContent a = ((UserFollowViewHolder) view.getTag()).getContent();
            KKYUtil.log(TAG, "点击了：" + a.getUid() + "@" + a.getNickname());
            //进入其他用户主页
            Intent home = new Intent(this, UserHome.class);
            // UserHome reads the target uid under this key, which differs from
            // EXTRA_PARAM_UID_KEY.
            home.putExtra("extra_param_key_uid", a.getUid());
            startActivity(home);
        }
    }

    @Subscribe
    public void onBlackEvent(OnBlockEvent event) {
        String id = event.getPeer();
        if (id != null && !"".equals(id)) {
            UserAttentionContent target = null;
            // Only the first entry with a matching uid is removed.
            for (UserAttentionContent a : attentions) {
                if (id.equals(a.getUid())) {
                    //已经有这个人的记录
                    target = a;
                    break;
                }
            }
            if (target != null) {
                //拉黑
                attentions.remove(target);
                // The adapter is refreshed through handler instead of directly, so it runs on the
                // handler's thread whichever thread delivered the event.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Builds one list of followed live rooms and, when they are fewer than a page, a label row
 * followed by replay history rows. Live rows are staged in lives and history rows in history.
 * follows, the list the adapter draws, is rebuilt as lives followed by the label and history. Row
 * kinds are marked with setListViewType: emptyItem is 1, live rows 2, labelItem 3 and history rows
 * 4. Loading starts as soon as the view is built rather than on visibility, and the adapter calls
 * back into onEnterRoom when a room is chosen.
 */
package com.privavio.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.HomeFollowListAdapter;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.list.HomeFollow;
import com.privavio.app.model.response.HomeFollowListMode;
import com.privavio.app.model.response.HomeHistoryModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.custom.ListEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 关注
 */
public class HomeFollowFragment extends BaseFragment implements PullToRefreshView.OnRefreshListener2<ListView> {
    public static final String TAG = "HomeFollowFragment";
    private static final int HANDLE_REFRESH_COMPLETE = 1;
    public static BaseFragment builder(String arg) {
        HomeFollowFragment fragment = new HomeFollowFragment();
        Bundle b = new Bundle();
        b.putString(ARG, arg);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Made once in onCreate and reused, so contains() and remove() in loadLives find the same
     * instances that were added.
     */
    private HomeFollow emptyItem, labelItem;
    /**
     * Only follows is bound to the adapter; lives and history are staging lists that are merged
     * into it.
     */
    private List<HomeFollow> lives, history, follows;
    private HomeFollowListAdapter mAdapter;
    private ListView mListView;
    private PullToRefreshListView ptRefreshView;
    private ListEmptyView emptyView;
    /**
     * Read once in onCreate and passed to the adapter in init.
     */
    private int mScreenWidth;

    // 标示读取何种数据
    private int mOpera = 0;
    private OKHttpParam param;

    //一次读取行数
    private int pageSize = 15;
    //总行数
    private int currentAllRecords = 0;
    //第一页
    private int pageIndex = 1;

    public HomeFollowFragment() {
        lives = new ArrayList<>();
        history = new ArrayList<>();
        follows = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyItem = new HomeFollow();
        // Gives the four row kinds distinct types so the adapter can tell them apart, together
        // with types 2 and 4 set on server rows.
        emptyItem.setListViewType(1);
        labelItem = new HomeFollow();
        labelItem.setListViewType(3);
        mScreenWidth = (int) KKYApp.getInstance().screenWidth;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_follow_fragment, null);
        emptyView = new ListEmptyView(getActivity());
        emptyView.setMsg(getString(R.string.list_empty_title));
        init();
        return rootView;
    }

    private void init() {
        ptRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.home_follow_pull_refresh_list);
        ptRefreshView.setOnRefreshListener(this);
        mListView = ptRefreshView.getRefreshableView();
        mListView.setEmptyView(emptyView);
        mListView.setDivider(null);
        mAdapter = new HomeFollowListAdapter(act, follows, mScreenWidth);
        // The adapter is given this fragment as its room-entry callback, which reaches
        // onEnterRoom.
        mAdapter.setOnEnterRoomCallBack(this);
        mListView.setAdapter(mAdapter);
        // Requests as soon as the view exists, and again each time the view is recreated, using
        // mOpera as last left, since onDestroyView does not reset it.
        request(mOpera);
    }

    private void request(int opera) {
        mOpera = opera;
        if (param == null) {
            param = OKHttpParam.builder();
            param.put("pageSize", pageSize);
        }
        // Modes 0 and 1 ask for page 1. Mode 2 sends the page after pageIndex.
        param.put("pageIndex", 1);
        if (mOpera == 2) {
            param.put("pageIndex", pageIndex + 1);
        }
        // Mode 2 pages through the follow list; history is a separate request made only from
        // loadLives.
        OKHttp.post("http://api.live-app.example/?svc=list&cmd=follow", param.jsonParam(), TAG, new OKHttpUIHandler(HomeFollowListMode.class) {
            @Override
            public void onSuccess(Object model) {
                emptyView.loaded();
                // The refresh ends here before parsing, so a parse failure still stops the
                // spinner.
                if (ptRefreshView != null) ptRefreshView.onRefreshComplete();
                try {
                    HomeFollowListMode m = (HomeFollowListMode) model;
                    KKYUtil.log("OKHttpUIHandler","首页关注列表数据：" + m.getResponseStr());
                    // The lists are cleared here and again in loadLives(first = true); paging
                    // restarts at page 1.
                    if (mOpera == 1 || mOpera == 0) {
                        currentAllRecords = m.getData().getTotalItem();
                        history.clear();
                        lives.clear();
                        pageIndex=1;
                        loadLives(m.getData().getRecordList(), true);
                    } else {
                        // The count uses follows, which also holds the placeholder, label and
                        // history rows, so it can run ahead of the live rows loaded.
                        if (currentAllRecords > 0 && follows.size() > 0 && follows.size() < currentAllRecords) {
                            pageIndex++;
                        }
                        loadLives(m.getData().getRecordList(), false);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                if (ptRefreshView != null) ptRefreshView.onRefreshComplete();
                listEmpty(follows.size() == 0);
            }
        });
    }

    private void loadLives(List<HomeFollow> data, boolean first) {
        if (first) {
            lives.clear();
            history.clear();
        }
        // Both sentinels are taken out before new rows are appended, so they never end up between
        // pages; they are added back below as needed.
        if (history.contains(labelItem)) {
            history.remove(labelItem);
        }
        if (lives.contains(emptyItem)) {
            lives.remove(emptyItem);
        }
        for (HomeFollow f : data) {
            f.setListViewType(2);
            lives.add(f);
        }
        // With no live rows at all, lives becomes [emptyItem] of size 1.
        if (lives.size() == 0) {
            lives.add(0, emptyItem);
        }
        // History is fetched only while lives is below one page (15) and none has been loaded yet.
        // For example, 7 live rows or the lone placeholder trigger a fetch, while a later page
        // that arrives after history exists goes straight to the rebuild.
        if (lives.size() < pageSize && history.size() == 0) {
            getHistory();
        } else {
            // The label is put back at the head of history here, because it was removed above.
            follows.clear();
            follows.addAll(lives);
            if (history.size() > 0) {
                history.add(0, labelItem);
                follows.addAll(history);
            }
            mAdapter.notifyDataSetChanged();
            listEmpty(follows.size() == 0);
        }
    }

    private void getHistory() {
        // On error a log line is written and follows is rebuilt from lives alone.
        OKHttp.post("http://api.live-app.example/?svc=list&cmd=follow_video", OKHttpParam.builder(false).jsonParam(), TAG, new OKHttpUIHandler(HomeHistoryModel.class) {
            @Override
            public void onSuccess(Object model) {
                // Called only when history was empty, so the list that follows ends up as this
                // reply's rows.
                HomeHistoryModel m = (HomeHistoryModel) model;
                KKYUtil.log("首页关注回放记录数据：" + m.getResponseStr());
                loadHistory(m.getData());
            }

            @Override
            public void onErr(String errMsg) {
                KKYUtil.log("首页关注回放记录数据加载出错：" + errMsg);
                follows.clear();
                follows.addAll(lives);
                mAdapter.notifyDataSetChanged();
                listEmpty(follows.size() == 0);
            }
        });
    }

    private void loadHistory(List<HomeFollow> data) {
        for (HomeFollow f : data) {
            // Every reply row is marked as a history row.
            f.setListViewType(4);
            history.add(f);
        }
        follows.clear();
        follows.addAll(lives);
        // An empty reply adds no label, leaving follows as lives alone.
        if (history.size() > 0) {
            history.add(0, labelItem);
            follows.addAll(history);
        }
        mAdapter.notifyDataSetChanged();
        // After loadLives, follows holds at least the placeholder, so this passes false and both
        // pull directions stay on.
        listEmpty(follows.size() == 0);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case HANDLE_REFRESH_COMPLETE:
                if (ptRefreshView != null) ptRefreshView.onRefreshComplete();
                break;
        }
    }

    /**
     * 下拉刷新.
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        request(1);
    }

    /**
     * 上拉刷新.
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
        // Same guard as pull down in the discover list, except that follows.size() counts the
        // extra rows against currentAllRecords.
        if (follows.size() == 0 || follows.size() >= currentAllRecords) {
            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
        } else request(2);
    }

    public void onEnterRoom(HomeFollow room) {
        KKYUtil.log(TAG, "进入直播间：" + room.getAvRoomId() + "@" + room.getTitle());
        // Without an AV context no room is entered; the IM login is retried instead.
        if (QavsdkControl.getInstance().getAVContext() != null) {
            try {
                if (room.getHost().getUid().equals(MySelfInfo.getInstance().getId())) {
                    Toast.makeText(getActivity(), "this room don't exist", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), RoomVideoRoom.class);
                    intent.putExtra("id_status", 0);
                    MySelfInfo.getInstance().setIdStatus(0);

                    CurLiveInfo.setHostID(room.getHost().getUid());
                    CurLiveInfo.setHostName(room.getHost().getNickname());
                    CurLiveInfo.setHostAvator(room.getHost().getAvatar());
                    CurLiveInfo.setRoomNum(Integer.parseInt(room.getAvRoomId()));
                    // The watch count plus one, for example "12" gives 13; a non-numeric value
                    // throws and shows the failure toast below.
                    CurLiveInfo.setMembers(Integer.parseInt(room.getWatchCount()) + 1);
                    CurLiveInfo.setAdmires(Integer.parseInt(room.getAdmireCount()));
                    CurLiveInfo.setAddress(room.getLbs().getAddress());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.join_room_failed), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.join_room_failed), Toast.LENGTH_LONG).show();
            EnterRoomChecker.getInstance().IMLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
        }
    }

    /**
     * 列表无数据设置
     *
     * @param bol
     */
    public void listEmpty(boolean bol) {
        if (ptRefreshView != null) {
            if (bol) ptRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_START);
            else ptRefreshView.setMode(PullToRefreshView.Mode.BOTH);
        }
    }

    @Override
    public void onDestroyView() {
        // Unlike the discover list nothing is reset, so the lists and mOpera carry over to the
        // request that init makes for the next view.
        super.onDestroyView();
    }
}

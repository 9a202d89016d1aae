/*
 * Shows one page of live rooms and recorded replays for the tab position given at construction.
 * Position 0 loads hot lives and then hot replays, position 1 loads only replays, and positions 3
 * and up load lives and replays for the typeId category; position 2 starts no load. request()
 * fills news with lives marked as view type 1 and then chains into request2(), which appends a
 * page of replays, so both share news, param, mOpera and pageIndex. Pull-down restarts the chain,
 * pull-up fetches the next replay page until the server total is reached, and a tap opens a live
 * room or the replay player.
 */
package com.privavio.app.view.fragment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.LiveHistoryContent;
import com.privavio.app.model.LiveModel;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.entity.LiveEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.UIHistoryVideoPlayer;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.fragment.BaseFragment;
import com.privavio.app.view.fragment.fragment.adapter.LiveAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener2<ListView>{

    /**
     * Message code posted by onPullUpToRefresh when there is nothing more to load; handleMsg ends
     * the refresh animation on it.
     */
    private static final int HANDLE_REFRESH_COMPLETE = 1;
    public static final String TAG = "LiveItemFragment";

    private LiveAdapter mAdapter;
    private PullToRefreshListView ptRefreshView;
    private ListView mListView;

    private ListEmptyView emptyView;
    /**
     * Backing list of the adapter: lives (view type 1) first, then replays in page order.
     */
    private List<LiveEntity> news;
    /**
     * Shared request body: request() replaces it with a fresh one, while request2() reuses it,
     * creates one only if none exists, and keeps adding pageSize, pageIndex, category and industry
     * to it.
     */
    private OKHttpParam param;
    private int mOpera = 0; //1刷新2加载更多 0第一次访问
    /**
     * Replays per page sent to the server.
     */
    private int pageSize = 10;
    /**
     * Total replay count from the server's totalItem; pull-up stops once the replays shown reach
     * it. It stays 0 until a non-empty page arrives.
     */
    private int currentAllRecords = 0;
    /**
     * 1-based number of the last replay page requested.
     */
    private int pageIndex = 1 ;
    private String typeId;
    /**
     * Both come from the arguments set in builder(); iPosition picks the endpoints and typeId is
     * sent as category for positions 3 and up.
     */
    private int iPosition;

    /**
     * Keeps the tab position and type id in the arguments, so they are still there when the
     * fragment is re-created.
     */
    public static LiveItemFragment builder(int position, String id) {

        LiveItemFragment fragment = new LiveItemFragment();
        Bundle b = new Bundle();
        b.putString("typeId", id);
        b.putInt("iPosition", position);
        fragment.setArguments(b);

        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View  view = inflater.inflate(R.layout.home_item_fragment_layout, null);

        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOpera = 0; // each new view loads from page 1, also when the pager re-creates it after a load-more

        iPosition = getArguments().getInt("iPosition");

        typeId = getArguments().getString("typeId");

        // A new list and adapter per view, so a re-created view starts empty instead of showing
        // old rows.
        news = new ArrayList<>();


        mAdapter = new LiveAdapter(news, getActivity());

        mListView.setAdapter(mAdapter);

        mListView.setDivider(null);

        mListView.setOnItemClickListener(this);

        // Position 2 matches no branch and loads nothing.
        if (iPosition == 0){

            request();

        }else if (iPosition == 1){

            request2(mOpera);

        } else if(iPosition >= 3){

            request();
        }

    }

    private void initView(View view) {

        ptRefreshView = (PullToRefreshListView)view.findViewById(R.id.home_pull_refresh_list);

        // Registers this fragment for both pull-down and pull-up callbacks.
        ptRefreshView.setOnRefreshListener(this);

        mListView = ptRefreshView.getRefreshableView();

    }

    private void request() {

        param = OKHttpParam.builder(); // the lives are always page 1: not the replays' pageIndex
        String url = "";
        // Only positions 0 and 3 and up reach here; the latter add their category to the fresh
        // param.
        if (iPosition == 0){

            url = "http://api.liveapp.example/?svc=list&cmd=hot";

        } else if (iPosition >= 3){

            url = "http://api.liveapp.example/?svc=list&cmd=industry_live";

            param.put("category", typeId);

        }

        OKHttp.post(url, param.jsonParam(), TAG, new OKHttpUIHandler(LiveModel.class) {

            @Override
            public void onSuccess(Object model) {

                Log.e("OKHttpUIHandler", "onSuccess");

                try {

                    LiveModel m = (LiveModel) model;

                    KKYUtil.log("OKHttpUIHandler", "直播列表数据：" + m.getResponseStr());

                    // Clearing here, before replays are fetched, is what makes a pull-down on
                    // positions 0 and 3 and up replace the old rows rather than append to them.
                    news.clear();

                    List<LiveEntity> list = new ArrayList<>();

                    L.e((m.getData().getRecordList() == null ? 0 : m.getData().getRecordList().size()) + "<<<");
                    if (m.getData().getRecordList() != null && m.getData().getRecordList().size() > 0) {

                        List<LiveEntity> listNew = m.getData().getRecordList();

                        L.e(listNew.size() + "<<<size ");
                        for(int i=0;i < listNew.size();i++){

                            LiveEntity entity = listNew.get(i);

                            // Marking lives as type 1 lets onItemClick open them as rooms and lets
                            // onPullUpToRefresh leave them out of the replay count.
                            entity.setListViewType(1);

                            list.add(entity);

                        }

                        news.addAll(list);

                    }

                    // Replays follow in the current mode; mOpera is 0 on first load and 1 on
                    // pull-down, so request2 starts again from page 1.
                    request2(mOpera);

                } catch (NullPointerException e) {

                    e.printStackTrace();

                }

            }

            @Override
            public void onErr(String errMsg) {

                // A failed live request still loads the replays.
                request2(mOpera);

            }

        });

    }

    /** 2.获取数据 type = 0 第一次进来 mode = 1,刷新 mode = 2,加载更多 */

    private void request2(int opera) {

        // Stores the mode so the callback below can read it.
        mOpera = opera;

        if(param == null) {

            param = OKHttpParam.builder();

        }

        // Modes 0 and 1 restart at page 1, and mode 2 moves on one page. For example, after pages
        // 1 and 2 a pull-up sends pageIndex 3, and a pull-down resets it to 1.
        if (mOpera == 1 || mOpera == 0) {  //下拉刷新

            pageIndex = 1;

        }else {

            pageIndex++;

        }
        param.put("pageSize", pageSize);

        param.put("pageIndex", pageIndex);

        String url = "";
        if (iPosition == 0){

            url = "http://api.liveapp.example/?svc=list&cmd=hot_video";

        } else if (iPosition == 1){

            url = "http://api.liveapp.example/?svc=list&cmd=all_video";

        } else if (iPosition >= 3){

            url = "http://api.liveapp.example/?svc=list&cmd=industry_vod";
            param.put("category", typeId);

        }

        param.put("industry", "hb10001");

        OKHttp.post(url, param.jsonParam(), TAG, new OKHttpUIHandler(LiveModel.class) {

            @Override
            public void onSuccess(Object model) {

                Log.e("OKHttpUIHandler", "onSuccess");

                if(ptRefreshView != null) {

                    // The refresh animation ends before parsing, so it stops even when parsing
                    // throws below.
                    ptRefreshView.onRefreshComplete();
                }

                try {

                    LiveModel m = (LiveModel) model;

                    KKYUtil.log("OKHttpUIHandler", "直播回放列表数据：" + m.getResponseStr());

                    List<LiveEntity> list = new ArrayList<>();

                    if (m.getData() != null && m.getData().getRecordList().size() > 0) {

                        List<LiveEntity> listNewsEntity = m.getData().getRecordList();

                        list.addAll(listNewsEntity);

                        // The total is read only from a non-empty page; an empty page keeps the
                        // earlier total.
                        currentAllRecords = Integer.parseInt(m.getData().getTotalItem());

                    }

                    if (mOpera == 1 && iPosition == 1) { // 发现只有回放列表：刷新时换掉旧的

                        news.clear();
                    }

                    // A non-empty page is appended through loadData; otherwise the adapter is only
                    // refreshed, and pull-up is turned off when news is empty.
                    if (list != null && list.size() > 0) {

                        loadData(list, true);

                    } else {

                        mAdapter.notifyDataSetChanged();
                        listEmpty(news.size() == 0);
                    }

                } catch (NullPointerException e) {

                    e.printStackTrace();

                }

            }

            @Override
            public void onErr(String errMsg) {

                Log.e("OKHttpUIHandler", "onErr item" + "  " + errMsg);

                if(ptRefreshView != null) {

                    ptRefreshView.onRefreshComplete();
                }
                // Undoes the page step of a failed load-more, so the next pull-up asks for the
                // same page; at page 1 nothing is undone.
                if (pageIndex > 1)
                    pageIndex--;
                listEmpty(news.size() == 0);
            }

        });

    }


    /**
     * Appends a page of replays and refreshes the adapter. Its only caller passes a non-empty
     * list, so listEmpty(false) turns pull-up back on.
     */
    private void loadData(List<LiveEntity> datas, boolean isCache) {

        listEmpty(datas.size()==0);

        if (datas != null && datas.size() > 0) {

            news.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }

    }


    /***
     * 列表为空时只允许下拉刷新
     */
    public void listEmpty(boolean isEmpty) {

        if (ptRefreshView  != null) {

            if (isEmpty) {

                ptRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_START);

            } else {

                ptRefreshView.setMode(PullToRefreshView.Mode.BOTH);

            }

        }

    }

    @Override

    public void handleMsg(Message msg) {

        // Handles messages posted through the base fragment's handler; only the refresh-complete
        // code acts.
        switch (msg.what) {

            case HANDLE_REFRESH_COMPLETE:

                if (ptRefreshView != null) {

                    ptRefreshView.onRefreshComplete();

                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {

        // Pull-down reruns the first-visit load chain, but in mode 1.
        mOpera = 1;

        if (iPosition == 0){

            request();

        }else if (iPosition == 1){

            request2(mOpera);

        } else if(iPosition >= 3){

            request();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {

        int replays = 0; // currentAllRecords counts the replays alone, not the lives above them
        for (LiveEntity entity : news) if (entity.getListViewType() != 1) replays++;
        // Example: with 3 lives and 10 replays shown and a total of 25, 10 is below 25, so page 2
        // is requested; once 25 replays are shown, the pull only ends its animation. An empty list
        // also just ends it.
        if(news.size() == 0 || replays >= currentAllRecords){

            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);


        }else{
            //加载更多
            request2(2);
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one ahead of the news index, so position 1 maps to the first entity.
        LiveEntity entity = news.get(position - 1);

        if(entity.getListViewType() == 1){//直播列表
            onEnterRoom(entity);
        }else { //视频回放
            Intent play = new Intent(getActivity(), UIHistoryVideoPlayer.class);

            play.putExtra("live_history_info", new LiveHistoryContent(entity));//传递参数
            startActivity(play);
        }

    }

    /**
     * Enters a live room only when the AV context exists; otherwise a failure toast is shown and
     * an IM login is started, and the entry is not retried.
     */
    public void onEnterRoom(LiveEntity room) {
        KKYUtil.log(TAG ,"进入直播间：" + room.getAvRoomId() + "@" + room.getTitle());
        if (QavsdkControl.getInstance().getAVContext() != null) {//已经登录
            try {
                if(room.getHost().getUid().equals(MySelfInfo.getInstance().getId())//不能进入自己的房间
                        ){
                     Toast.makeText(getActivity(), "this room don't exist", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getActivity(), RoomVideoRoom.class);
                    // Room details go into the static CurLiveInfo fields, not the intent; only
                    // id_status travels as an extra, and MySelfInfo gets the same status 0.
                    intent.putExtra("id_status", 0);
                    MySelfInfo.getInstance().setIdStatus(0);
                    CurLiveInfo.setHostID(room.getHost().getUid());
                    CurLiveInfo.setHostName(room.getHost().getNickname());
                    CurLiveInfo.setHostAvator(room.getHost().getAvatar());
                    CurLiveInfo.setRoomNum(Integer.parseInt(room.getAvRoomId()));
                    // The member count is the watch count plus one; a watch count of "12" gives
                    // 13.
                    CurLiveInfo.setMembers(Integer.parseInt(room.getWatchCount()) + 1);
                    CurLiveInfo.setAdmires(Integer.parseInt(room.getAdmireCount()));
                    CurLiveInfo.setAddress(room.getLbs().getAddress());
                    CurLiveInfo.referInfo = room.getRefer_info();
                    CurLiveInfo.setCoverurl(room.getCover());
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any failure here, such as a null host or location or a non-numeric room id or
                // count, is caught and reported as a join failure instead of opening the room.
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.join_room_failed), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.join_room_failed), Toast.LENGTH_LONG).show();
            EnterRoomChecker.getInstance().IMLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
        }
    }

}

/*
 * Shows one user's past videos as a paged, pull-to-refresh list, and pins a row for the user's
 * current live broadcast at the top while it runs. onCreate reads the uid and the date strings.
 * onCreateView builds the list and adapter and starts the first request. Pulling down reloads page
 * one, and pulling up fetches the next page until the videos held reach the server total.
 * updateLive supplies the live room once, and the shared liveItem row is refreshed from it both
 * through handleMsg and after each response. Tapping the live row enters the room; tapping a video
 * row opens the history player with the host data kept in baseContent.
 */
package com.privavio.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.LiveHistoryListAdapter;
import com.privavio.app.adapter.holder.LiveHistoryViewHolder;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.HistoryHost;
import com.privavio.app.model.LiveHistoryContent;
import com.privavio.app.model.entity.LiveEntity;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.UserHomeLiveInfo;
import com.privavio.app.model.list.LiveHistory;
import com.privavio.app.model.response.LiveHistoryModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.UIHistoryVideoPlayer;
import com.privavio.app.view.custom.ListEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click and two-way refresh listener, so init wires the list callbacks below
 * to this instance.
 */
public class UserHomeSecondFragment extends BaseFragment  implements AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener2<ListView>{

    private static final int HANDLE_REFRESH_COMPLETE = 1;
    private static final int HANDLE_REFRESH_LIST = 8214;
    public static final String TAG = "UserHomeSecondFragment";
    public static final String UID = "user_home_id";
    private PullToRefreshListView ptRefreshView;
    private ListView mListView;
    private ListEmptyView emptyView;
    private LiveHistoryListAdapter mAdapter ;
    /**
     * Passed to the adapter in init; every change made here is followed by notifyDataSetChanged.
     */
    private List<LiveHistory> histories = new ArrayList<>();
    private String dateDistanceYMD ;
    private String dateDaysSuffix;
    private String dateHoursSuffix;
    private String dateMinuteSuffix;
    private String dateDefaultSuffix;
    private int  mOpera = 0; 			//操作类型 0首次加载,1下拉刷新, 2加载更多
    private OKHttpParam param ;
    private int pageSize = 15;						// 每页显示的条数
    /**
     * Set from totalItem only on a first load or refresh.
     */
    private int currentAllRecords = 0;				// 总记录数
    /**
     * Last page loaded: reset to 1 on a first load or refresh, and advanced only after a
     * successful load-more.
     */
    private int pageIndex = 1;			// 加载第一页
    /**
     * Host details from the last first load or refresh, reused as the extra for every history
     * playback; onItemClick overwrites its video fields on each tap.
     */
    private LiveHistoryContent  baseContent = new LiveHistoryContent();
    /**
     * Once updateLive sets it, it is never replaced.
     */
    private UserHomeLiveInfo mRoom ;
    private String uid;
    /**
     * The single object used for the live row: its fields are overwritten from mRoom, and the
     * list's contains check keeps it from being inserted at index 0 twice.
     */
    private LiveHistory liveItem = new LiveHistory(true);

    /**
     * Stores uid in the arguments; onCreate reads them back without a null check, so the fragment
     * needs arguments holding this key.
     */
    public static UserHomeSecondFragment builder(String uid){
        UserHomeSecondFragment fragment = new UserHomeSecondFragment();
        Bundle args = new Bundle();
        args.putString(UID,uid);
        fragment.setArguments(args);
        return fragment; }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because init, which runs later from onCreateView, hands these strings to the
        // adapter.
        initDateSuffix();
        uid = getArguments().getString(UID);
        KKYUtil.log("当前主页uid="+uid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_home_second_fragment,null);
        emptyView = new ListEmptyView(getActivity());
        emptyView.setMsg(getString(R.string.list_empty_title));
        // init ends by issuing the first request while mOpera is still 0.
        init();
        return rootView;
    }

    private void init() {
        ptRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.live_history_pull_refresh_list);
        ptRefreshView.setOnRefreshListener(this);
        mListView = ptRefreshView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        mListView.setEmptyView(emptyView);
        mListView.setDivider(null);
        mAdapter =  new LiveHistoryListAdapter(act,histories);
        mAdapter.initDateSuffix(dateDistanceYMD,dateDaysSuffix,dateHoursSuffix,dateMinuteSuffix,dateDefaultSuffix);
        mListView.setAdapter(mAdapter);
        request(mOpera);
    }

    private void initDateSuffix() {
        dateDistanceYMD = getString(R.string.date_distance_ymd);
        dateDaysSuffix = getString(R.string.date_distance_day_ago);
        dateHoursSuffix = getString(R.string.date_distance_hour_ago);
        dateMinuteSuffix = getString(R.string.date_distance_minute_ago);
        dateDefaultSuffix = getString(R.string.date_distance_default);
    }


    /**
     * Only the first call takes effect. If that room's status is "1", the live row is inserted
     * through the handler; any later successful response also adds it while the status is "1".
     */
    public void updateLive(UserHomeLiveInfo room){
        if(mRoom == null){
            mRoom = room;
            if(handler != null && "1".equals(mRoom.getStatus())){
                handler.sendEmptyMessage(HANDLE_REFRESH_LIST);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what){
            case HANDLE_REFRESH_LIST:
                // Copies the room into the shared liveItem. If the row is already listed it is
                // updated in place; otherwise it is placed first.
                liveItem.setTitle(mRoom.getTitle());
                liveItem.setDate(mRoom.getTimeSpan());
                liveItem.setViewed(mRoom.getWatchCount());
                liveItem.setType(mRoom.getType());
                if(!histories.contains(liveItem)){
                    histories.add(0,liveItem);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case HANDLE_REFRESH_COMPLETE:
                // ptRefreshView is null until onCreateView has run.
                if(ptRefreshView != null){
                    ptRefreshView.onRefreshComplete();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each request starts from page 1; only a load-more (opera 2) asks for the page after the
     * last loaded one. mOpera is stored so onSuccess knows which operation it answers.
     */
    private void request(int opera){
        mOpera = opera;
        // The param object is built once and reused: pageSize stays fixed, while uid and pageIndex
        // are overwritten on every call.
        if(param == null){
            param = OKHttpParam.builder();
            param.put("pageSize",pageSize);
        }
        param.put("uid",uid);
        //默认从第一页开始加载
        param.put("pageIndex",1);
        // With pageIndex at 2 after two pages, a load-more asks for page 3; pageIndex itself
        // advances only in onSuccess.
        if(mOpera ==2 ){		// 加载更多的时候
            param.put("pageIndex",pageIndex + 1);
        }
        OKHttp.post("http://api.example/?svc=user&cmd=get_video_list", param.jsonParam(), TAG, new OKHttpUIHandler(LiveHistoryModel.class) {
            @Override
            public void onSuccess(Object model) {
                emptyView.loaded();
                if(ptRefreshView != null){
                    ptRefreshView.onRefreshComplete();
                }
                try{
                    LiveHistoryModel m = (LiveHistoryModel) model;
                    KKYUtil.log("OKHttpUIHandler","个人中心历史直播："+m.getResponseStr());
                    // A first load or refresh replaces the list and takes the host data and the
                    // total from this page.
                    if(mOpera == 1 || mOpera == 0){
                        histories.clear();
                        HistoryHost host = m.getData().getHost();
                        baseContent.setHostId(host.getUid());
                        baseContent.setLiveNo(host.getUid());
                        baseContent.setNick(host.getNickname());
                        baseContent.setAvatar(host.getAvatar());
                        baseContent.setTickets(host.getTotal_income());
                        // the list gives no cover and no brand: the host's picture, an empty brand
                        baseContent.setCover(host.getAvatar());
                        baseContent.setReferInfo(new LiveEntity.ReferInfoBean());
                        currentAllRecords = m.getData().getTotalItem();
                        pageIndex = 1;
                    } else if (currentAllRecords > 0 && histories.size() > 0 && videoRows() < currentAllRecords) {
                        pageIndex += 1;
                    }
                    // Appended after the bookkeeping above, so the counts checked there describe
                    // the list before this page.
                    histories.addAll(m.getData().getVideolist());

                    // After a clear the live row is gone, so it is put back first here; on a
                    // load-more it is already present, and only its fields are refreshed.
                    if(mRoom != null && "1".equals(mRoom.getStatus())){
                        liveItem.setTitle(mRoom.getTitle());
                        liveItem.setDate(mRoom.getTimeSpan());
                        liveItem.setViewed(mRoom.getWatchCount());
                        liveItem.setType(mRoom.getType());
                        if(!histories.contains(liveItem)){
                            histories.add(0,liveItem);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    // An empty list turns off pull-up loading.
                    listEmpty(histories.size() != 0 ? false : true);
                }catch (NullPointerException e){
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                    listEmpty(histories.size() == 0);
                }
            }

            @Override
            public void onErr(String errMsg) {
                if(ptRefreshView != null){
                    ptRefreshView.onRefreshComplete();
                }
                // On failure the held rows stay, and pull-up stays available only if any rows
                // remain.
                listEmpty(histories.size() == 0 ? true : false);
            }
        });
    }

    public void onEnterRoom() {
        if (mRoom == null) {
            KKYUtil.log(TAG, "个人中心直播间数据为空");
            return;
        }
        KKYUtil.log(TAG, "进入直播间：" + mRoom.getAvRoomId());
        // Without an AV context the entry fails and an IM login is started; nothing here retries
        // the entry, so the user has to tap again.
        if (QavsdkControl.getInstance().getAVContext() == null) {
            Toast.makeText(getActivity(), getString(R.string.join_room_failed), Toast.LENGTH_LONG).show();
            EnterRoomChecker.getInstance().IMLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
            return;
        }

        try{
            // Entering one's own room is refused.
            if(mRoom.getHost().getUid().equals(MySelfInfo.getInstance().getId())){
                Toast.makeText(getActivity(), getString(R.string.join_room_failed), Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(getActivity(), RoomVideoRoom.class);
            intent.putExtra("id_status", 0);
            MySelfInfo.getInstance().setIdStatus(0);

            // Filled before startActivity. If a parse or null fails partway, the earlier fields
            // stay set and the failure toast is shown instead.
            CurLiveInfo.setHostID(mRoom.getHost().getUid());
            CurLiveInfo.setHostName(mRoom.getHost().getNickname());
            CurLiveInfo.setHostAvator(mRoom.getHost().getAvatar());
            CurLiveInfo.setCoverurl(mRoom.getCover());
            CurLiveInfo.setRoomNum(Integer.parseInt(mRoom.getAvRoomId()));
            // Members counts the viewer too: a watch count of "12" gives 13.
            CurLiveInfo.setMembers(Integer.parseInt(mRoom.getWatchCount()) + 1);
            CurLiveInfo.setAdmires(Integer.parseInt(mRoom.getAdmireCount()));
            CurLiveInfo.setAddress(mRoom.getLbs().getAddress());
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.join_room_failed), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose tag is not a LiveHistoryViewHolder are ignored.
        if(view.getTag() != null && view.getTag() instanceof LiveHistoryViewHolder){
            LiveHistory history = ((LiveHistoryViewHolder)view.getTag()).getHistory();
            if(history.isLive()){
                onEnterRoom();
            }else{
                Intent play = new Intent(getContext(), UIHistoryVideoPlayer.class);
                // baseContent already holds the host data from the last first load or refresh;
                // only the video fields change on each tap.
                baseContent.setLiveTitle(history.getTitle());
                baseContent.setVideoUrl(history.getUrl());
                baseContent.setWatchCount(history.getViewed());
                play.putExtra("live_history_info", baseContent);
                startActivity(play);
            }
        }
    }

    /** The rows less the live row, which the server's total does not count. */
    private int videoRows(){
        return histories.contains(liveItem) ? histories.size() - 1 : histories.size();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        // A refresh restarts from page one and replaces the list.
        request(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
        // More is fetched only while fewer videos are held than the server total.
        if(histories.size() != 0 && videoRows() < currentAllRecords){
            request(2);
        }else{
            // No request is made, so the pull-up indicator is released through handleMsg instead
            // of by a response.
            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
        }
    }

    /**
     * 判断listview中是否为空
     *
     * @param isEmpty
     *            是否为空
     */
    public void listEmpty(boolean isEmpty) {
        // Before onCreateView has run, the view is null and this call does nothing.
        if (ptRefreshView != null) {
            if (isEmpty) { // 无数据不需要上拉加载更多
                ptRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_START);
            } else {
                ptRefreshView.setMode(PullToRefreshView.Mode.BOTH);
            }
        }
    }

}

/*
 * Shows a scrolling list of live rooms under an auto-playing banner header, inside a
 * pull-to-refresh ListView. The first onShow fetches both the banners and the first page, and
 * later onShow calls fetch them again until a banner request has succeeded. Each list request
 * stores its mode in mOpera, which the success callback reads to decide between replacing the list
 * and appending the next page. A Timer posts a message every three seconds, and handleMsg uses it
 * to move the banner pager back and forth between its first and last page. onEnterRoom fills
 * CurLiveInfo from a chosen room and opens RoomVideoRoom.
 */
package com.privavio.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.HomeHotBannerAdapter;
import com.privavio.app.adapter.HomeHotListAdapter;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.Banner;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.list.HomeHot;
import com.privavio.app.model.response.HomeHotBannerMode;
import com.privavio.app.model.response.HomeHotListMode;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.custom.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing OnRefreshListener2 routes the pull-down and pull-up gestures to onPullDownToRefresh
 * and onPullUpToRefresh.
 */
public class HomeHotFragment extends BaseFragment implements PullToRefreshView.OnRefreshListener2<ListView> {

    public static final String          TAG                      = "HomeHotFragment";

    /**
     * 标志位
     */
    private boolean                     isInit                   = false;

    /**
     * 列表
     */
    private ListView                    mListView;
    /**
     * 适配器
     */
    private HomeHotListAdapter          mAdapter;

    /**
     * 上拉下拉刷新模块
     */
    private PullToRefreshListView       ptRefreshView;
    /**
     * The list adapter gets this same list at construction, so it is only changed in place
     * (clear/addAll) and followed by mAdapter.refresh().
     */
    private List<HomeHot>               hots                     = new ArrayList<>();

    /**
     * Holds the mode of the latest request call; the success callback reads it when the response
     * arrives, not the value it had when the request was sent.
     */
    private int                         mOpera                   = 0;
    /**
     * Sent as the page size only once, when param is first built.
     */
    private int                         pageSize                 = 15;
    /**
     * Total item count reported by the last full (mode 0 or 1) load; pull-up stops requesting once
     * hots reaches it.
     */
    private int                         currentAllRecords        = 0;
    /**
     * Last page loaded; a pull-up asks for pageIndex + 1, and a full load resets it to 1.
     */
    private int                         pageIndex                = 1;

    /**
     * header box
     */
    private RelativeLayout              bannerBox;
    private ViewPager                   bannerPager;
    /**
     * The banner adapter gets this same list, so it is refilled in place; init adds one empty
     * Banner so the pager has a page before data arrives.
     */
    private List<Banner>                banners                  = new ArrayList<>();
    private HomeHotBannerAdapter        bannerAdapter;
    private CirclePageIndicator         mIndicator;
    private RelativeLayout              mIndicatorBox;
    /**
     * Layout params of the indicator box, whose width is reset to 15dp per banner after each
     * banner load.
     */
    private RelativeLayout.LayoutParams params;

    private static final int            HANDLE_REFRESH_COMPLETE  = 0X01;

    private OKHttpParam                 param;

    /**
     * 当前播放的位置
     */
    private int                         currentPosition          = 0;

    /**
     * 图片总数-1
     */
    private int                         maxPosition              = 0;

    /**
     * ViewPager 轮播方向反转标志
     */
    private boolean                     isReverse                = false;

    /**
     * ViewPager Handler
     */
    private static final int            HANDLE_MSG_NEXT_PHOTO    = 0X02;

    private Timer                       timer;
    private TimerTask                   task;

    /**
     * Stops playViewPager from scheduling the timer twice; onDestroyView resets it so a recreated
     * view can restart playback.
     */
    private boolean                     isPlay                   = false;

    /**
     * body box
     */
    private int                         mScreenWidth;

    /**
     * Stores lastPageName in the arguments bundle under "fragment_temp_arg".
     */
    public static BaseFragment builder(String lastPageName) {
        BaseFragment t = new HomeHotFragment();
        Bundle b = new Bundle();
        b.putString("fragment_temp_arg", lastPageName);
        t.setArguments(b);
        return t;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen width is read once here and used for the banner height and by the list adapter.
        mScreenWidth = (int) KKYApp.getInstance().screenWidth;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_hot_fragment, null);
        // The banner box is inflated on its own because it is added as the ListView header, not
        // placed in rootView.
        bannerBox = (RelativeLayout) inflater.inflate(R.layout.home_hot_list_head_view, null);
        init();
        return rootView;
    }

    private void init() {
        ptRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.home_hots_pull_refresh_list);
        ptRefreshView.setOnRefreshListener(this);
        mListView = ptRefreshView.getRefreshableView();
        mListView.setDivider(null);
        mAdapter = new HomeHotListAdapter(act, hots, mScreenWidth);
        mAdapter.setOnEnterRoomCallback(this);

        // Only adds the placeholder on the first view creation; after the view is recreated,
        // banners still holds the loaded data.
        if (banners.isEmpty()) {
            banners.add(new Banner());
        }
        bannerPager = (ViewPager) bannerBox.findViewById(R.id.home_hot_list_head_view_banner);
        mIndicatorBox = (RelativeLayout) bannerBox.findViewById(R.id.banner_indicator_box);
        params = (RelativeLayout.LayoutParams) mIndicatorBox.getLayoutParams();
        mIndicator = (CirclePageIndicator) bannerBox.findViewById(R.id.home_hot_list_head_view_banner_indicator);
        bannerAdapter = new HomeHotBannerAdapter(act, banners);
        bannerPager.setAdapter(bannerAdapter);
        mIndicator.setViewPager(bannerPager);
        // Keeps a 750:251 width-to-height ratio, e.g. width 1080 gives 1080*251/750 = 361 px after
        // integer division.
        int bannerBoxHeight = (mScreenWidth * 251) / 750;
        bannerBox.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerBoxHeight));
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        mListView.addHeaderView(bannerBox);
        mListView.setAdapter(mAdapter);
        // Restarts playback when the view is recreated with more than one banner already loaded,
        // since onDestroyView stopped the timer.
        if (banners.size() > 1 && !isPlay) {
            playViewPager();
        }
    }

    @Override
    public void onShow() {
        // isInit becomes true only when the banner request succeeds, so a failed banner load makes
        // the next onShow fetch both the banners and the list again.
        if (!isInit) {
            requestBanner();
            request(mOpera);
        }
    }

    private void requestBanner() {
        OKHttp.post("http://api.example/?svc=list&cmd=slide", OKHttpParam.builder().jsonParam(), TAG, new OKHttpUIHandler(HomeHotBannerMode.class) {
            @Override
            public void onSuccess(Object model) {
                HomeHotBannerMode m = (HomeHotBannerMode) model;
                KKYUtil.log("OKHttpUIHandler", "轮播图请求结果：" + m.getResponseStr());
                // Replaces the banner list in place so the adapter, which holds the same list,
                // sees the new data.
                banners.clear();
                banners.addAll(m.getData());
                bannerAdapter.refresh(true);
                isInit = true;
                // 播放banner
                int pages = banners.size();
                // For example, 4 banners give maxPosition 3, the last page the carousel turns back
                // at; an empty response leaves -1 and skips the indicator resize.
                maxPosition = pages - 1;
                if (pages > 0) {
                    // One 15dp slot per indicator dot, e.g. 4 banners make the box 60dp wide.
                    params.width = KKYUtil.dip2px(getActivity(), 15) * pages;
                    mIndicatorBox.setLayoutParams(params);
                }
                if (banners.size() > 1 && !isPlay) {
                    playViewPager();
                }
            }

            @Override
            public void onErr(String errMsg) {
                // Leaves the fragment uninitialised so the next onShow retries.
                isInit = false;
            }
        });
    }

    /**
     * @param opera 0 初始化，1 下拉刷新，2 上拉加载
     */
    private void request(int opera) {
        mOpera = opera;
        // The same param object is reused across requests, so pageSize is put only once and
        // pageIndex is overwritten each time.
        if (param == null) {
            param = OKHttpParam.builder();
            param.put("pageSize", pageSize);
        }
        // Full loads ask for page 1; a pull-up then overwrites it with the next page, e.g.
        // pageIndex 2 requests page 3.
        param.put("pageIndex", 1);
        if (mOpera == 2) {
            param.put("pageIndex", pageIndex + 1);
        }
        OKHttp.post("http://api.example/?svc=list&cmd=hot", param.jsonParam(), TAG, new OKHttpUIHandler(HomeHotListMode.class) {
            @Override
            public void onSuccess(Object model) {

                // The refresh indicator is stopped before parsing, so it ends even if the response
                // data is missing.
                if (ptRefreshView != null) {
                    ptRefreshView.onRefreshComplete();
                }

                try {

                    HomeHotListMode m = (HomeHotListMode) model;
                    KKYUtil.log("OKHttpUIHandler", "首页热门列表数据：" + m.getResponseStr());

                    // Initial load and pull-down replace the list and restart paging from page 1.
                    if (mOpera == 1 || mOpera == 0) {
                        currentAllRecords = m.getData().getTotalItem();
                        hots.clear();
                        pageIndex = 1;
                    } else {
                        // Checked against the list size before this page is appended; pageIndex
                        // advances only while some records are still unloaded.
                        if (currentAllRecords > 0 && hots.size() > 0 && hots.size() < currentAllRecords) {
                            pageIndex ++;
                        }
                    }
                    hots.addAll(m.getData().getRecordList());
                    mAdapter.refresh();
                } catch (NullPointerException npe) {

                }
                // EMPTY_VIEW 为空列表占位项
                listEmpty(hots.size() == 1 && hots.get(0).getListViewType() == HomeHot.EMPTY_VIEW);
            }

            @Override
            public void onErr(String errMsg) {
                if (ptRefreshView != null) {
                    ptRefreshView.onRefreshComplete();
                }
                // On failure the list is left as it was, and only the refresh indicator and pull
                // mode are updated.
                listEmpty(hots.size() == 1 && hots.get(0).getListViewType() == HomeHot.EMPTY_VIEW);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        // 下拉刷新
        request(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
        // 上拉加载
        if (hots.size() == 0 ||  hots.size() >= currentAllRecords) {
            // With no items or all records loaded, no request is sent, and the refresh indicator
            // is stopped through the handler message instead.
            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
        } else {
            request(2);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Handles both the pull-up completion message and the timer's banner step.
        switch (msg.what) {
            case HANDLE_REFRESH_COMPLETE:
                if (ptRefreshView != null) {
                    ptRefreshView.onRefreshComplete();
                }
                break;
            // The pager bounces between the ends. With maxPosition 2 the steps are
            // 0,1,2,2,1,0,0,1: at each end one tick only flips the direction, so the end page
            // stays visible for two intervals.
            case HANDLE_MSG_NEXT_PHOTO:
                // 判断反转
                if (isReverse) {
                    if (currentPosition == 0) {
                        isReverse = false;
                    } else {
                        currentPosition --;
                    }
                } else {
                    if (currentPosition == maxPosition) {
                        isReverse = true;
                    } else {
                        currentPosition ++;
                    }
                }
                // Animated move to the page chosen above; this runs on the handler, not on the
                // timer thread.
                bannerPager.setCurrentItem(currentPosition, true);
                break;
        }
    }

    /**
     * Starts the banner carousel: the first step comes after 1 second, then one every 3 seconds.
     */
    public void playViewPager() {
        isPlay = true;

        // 播放间隔，3秒
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's background thread, so it only posts a
                    // message and leaves the pager change to handleMsg.
                    handler.sendEmptyMessage(HANDLE_MSG_NEXT_PHOTO);
                }
            };
        }

        if (timer == null) {
            // A daemon timer, so it does not keep the process alive.
            timer = new Timer(true);
        }

        timer.schedule(task, 1000, 3 * 1000);
    }

    /**
     * Opens a live room only when the audio/video context exists; the user's own room is refused
     * with a toast.
     */
    public void onEnterRoom(HomeHot room) {
        KKYUtil.log(TAG, "进入直播间：" + room.getAvRoomId() + "@" + room.getTitle());
        // 音视频上下文已就绪才能进入房间
        if (QavsdkControl.getInstance().getAVContext() != null) {
            try {
                if (room.getHost().getUid().equals(MySelfInfo.getInstance().getId())) {
                    Toast.makeText(getActivity(), "this room don't exist", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), RoomVideoRoom.class);
                    intent.putExtra("id_status", 0);
                    // The viewer identity status 0 is set both in the intent and on MySelfInfo.
                    MySelfInfo.getInstance().setIdStatus(0);
                    CurLiveInfo.setHostID(room.getHost().getUid());
                    CurLiveInfo.setHostName(room.getHost().getNickname());
                    CurLiveInfo.setHostAvator(room.getHost().getAvatar());
                    // The room id and counts are parsed from strings; a non-numeric value throws
                    // and reaches the catch below. CurLiveInfo fields set before the throw stay
                    // changed, and no activity is started.
                    CurLiveInfo.setRoomNum(Integer.parseInt(room.getAvRoomId()));
                    // The member count includes the joining viewer, e.g. a watch count of "12"
                    // stores 13.
                    CurLiveInfo.setMembers(Integer.parseInt(room.getWatchCount()) + 1);
                    CurLiveInfo.setAdmires(Integer.parseInt(room.getAdmireCount()));
                    CurLiveInfo.setAddress(room.getLbs().getAddress());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "进入失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        } else {
            // Without an AV context, entry fails and an IM login is started again with the stored
            // id and user signature.
            Toast.makeText(getActivity(), "进入失败，请稍后再试", Toast.LENGTH_LONG).show();
            // 后台再认证
            EnterRoomChecker.getInstance().IMLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
        }

    }

    /**
     * When the list holds only the empty placeholder item, pull-up loading is turned off and only
     * pull-down stays on.
     */
    public void listEmpty(boolean isEmpty) {
        if (ptRefreshView != null) {
            if (isEmpty) {
                ptRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_START);
            } else {
                ptRefreshView.setMode(PullToRefreshView.Mode.BOTH);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and
        // playViewPager will build new ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        isPlay = false;
        // Drops pending banner steps and refresh-complete messages so none of them reach views
        // that have been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}

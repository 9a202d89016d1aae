/*
 * Shows a paged feed of post entries under an image carousel and routes taps on either one to
 * detail screens, web pages, outside shopping apps or live rooms. Fragment callbacks run onAttach,
 * then onCreateView (which calls initView), then onActivityCreated; that last one needs the views
 * from initView to build the adapter, add the banner header and start the first page request and
 * the banner request. Results from request flow through loadData into the shared news list that
 * the adapter displays. Pull gestures change pageIndex and call request again, using
 * currentAllRecords from the last response to decide whether another page exists.
 */
package com.privavio.app.view.fragment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.LiveHistoryContent;
import com.privavio.app.model.LiveModel2;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.model.NewsModel;
import com.privavio.app.model.entity.ImageBanner;
import com.privavio.app.model.entity.LiveEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.ConstMethods;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.utils.SkipUtils;
import com.privavio.app.utils.banner.GlideImageLoader;
import com.privavio.app.view.Main;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.UIBanner;
import com.privavio.app.view.UIHistoryVideoPlayer;
import com.privavio.app.view.activitys.BusinessDetailActivity;
import com.privavio.app.view.activitys.NewsDetailActivity;
import com.privavio.app.view.activitys.VideoDetailActivity;
import com.privavio.app.view.activitys.store.Act_Store;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.fragment.BaseFragment;
import com.privavio.app.view.fragment.fragment.adapter.NewsAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFirstItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener2<ListView> {

    /**
     * Used as the log tag and also passed as the request tag for each OKHttp.post call made here.
     */
    public static final String TAG = "HomeItemFragment";
    /**
     * Doubles as the operation code for a pull-down refresh, so request(1) clears the list just as
     * request(0) does.
     */
    private static final int HANDLE_REFRESH_COMPLETE = 1;
    /**
     * Last operation passed to request: 0 for the first load, 1 for a pull-down refresh and 2 for
     * loading the next page.
     */
    private int mOpera = 0;
    private int pageSize = 15;
    /**
     * Total record count reported by the server, parsed from totalItem; it stays 0 until a
     * response carries it, which blocks pull-up loading until then.
     */
    private int currentAllRecords = 0;
    /**
     * One-based page number sent with each list request.
     */
    private int pageIndex = 1;

    private PullToRefreshListView ptRefreshView;
    private ListView mListView;
    private NewsAdapter mAdapter;
    private List<NewsEntity> news;
    /**
     * Created once and reused, so keys from earlier calls stay in place and later calls overwrite
     * them.
     */
    private OKHttpParam param;
    private ListEmptyView emptyView;
    private NewsEntity emptyItem;
    private Main main;
    private LinearLayout bannerBox;
    private String id;
    private int position;
    private Banner bannerView;//图片轮播
    private int mScreenWidth; //屏幕的宽度
    private Http m_Http;
    private LiveEntity liveEntity;
    private List<ImageBanner> ImageBanners;

    /**
     * Stores the tab position and type id as arguments, which onActivityCreated reads back;
     * position 0 selects the recommended feed and any other value the per-group feed filtered by
     * id.
     */
    public static HomeFirstItemFragment builder(int positon, String id) {
        HomeFirstItemFragment business = new HomeFirstItemFragment();
        Bundle b = new Bundle();
        b.putInt("position", positon);
        b.putString("typeId", id);
        business.setArguments(b);
        return business;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the pull-to-refresh list inside it is looked up by initView.
        View view = inflater.inflate(R.layout.home_first_item_fragment_layout, null);
        // Kept so onActivityCreated can size the banner header relative to the screen width.
        mScreenWidth = (int) (KKYApp.getInstance().screenWidth);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host activity that is not a Main throws ClassCastException here; the Main reference
        // is passed on to NewsAdapter.
        main = (Main) activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These steps must come before request(mOpera), because request clears news and notifies
        // mAdapter, which both have to exist by then.
        emptyItem = new NewsEntity();
        id = getArguments().getString("typeId");
        position = getArguments().getInt("position");
        m_Http = Http.getInstant();
        news = new ArrayList<>();
        mAdapter = new NewsAdapter(news, getActivity(), main);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);

        // Half the screen width, so a 1080-pixel-wide screen gives a 540-pixel banner row.
        int bannerBoxHeight = (int) (mScreenWidth * 0.5);//广告图片高度
        // AbsListView.LayoutParams are used because the box becomes a list header row, not a child
        // of an ordinary layout.
        bannerBox.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerBoxHeight));
        mListView.addHeaderView(bannerBox);

        // mOpera is still 0 here, so the first call takes the clearing branch and starts from page
        // 1.
        request(mOpera);
        getBanber();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initView(View view) {

        // Runs from onCreateView, before onActivityCreated uses mListView, bannerBox and
        // bannerView.
        ptRefreshView = (PullToRefreshListView) view.findViewById(R.id.home_pull_refresh_list);
        ptRefreshView.setOnRefreshListener(this);
        mListView = ptRefreshView.getRefreshableView();
        // Inflated separately so it can be added to the list as a header that scrolls with the
        // entries.
        bannerBox = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.banner_youth_layout, null);
        bannerView = (Banner) bannerBox.findViewById(R.id.id_banner);

    }

    /**
     * Builds the page parameters, picks the endpoint, clears the list for operations 0 and 1, then
     * posts the request asynchronously; the callbacks update the shared list and refresh state.
     */
    private void request(final int opera) {

        mOpera = opera;
        if (param == null) {
            param = OKHttpParam.builder();
        }
        // pageIndex is written into the parameters here, before the clearing branch below resets
        // it, so callers that want page 1 set pageIndex first, as onPullDownToRefresh does.
        param.put("pageSize", pageSize);
        param.put("pageIndex", pageIndex);


        final String API_NEWS_LIST_URL;
        // Tab 0 sends no id; other tabs add the type id from the arguments, and because param is
        // reused, that key persists across calls.
        if (position == 0) {
            API_NEWS_LIST_URL = "http://api.example/?svc=post_bar&cmd=recommend_post";//推荐
        } else {
            API_NEWS_LIST_URL = "http://api.example/?svc=post_bar&cmd=group_post";//版块详情
            param.put("id", id + "");
        }


        // A first load or a pull-down refresh replaces the list, so existing rows are removed and
        // shown as empty at once, before the response comes back.
        if (mOpera == HANDLE_REFRESH_COMPLETE || mOpera == 0) {
            news.clear();
            mAdapter.notifyDataSetChanged();
            pageIndex = 1;
        } else {
            if (currentAllRecords > 0 && news.size() > 0 && news.size() < currentAllRecords) {

            }
        }

        OKHttp.post(API_NEWS_LIST_URL, param.jsonParam(), TAG, new OKHttpUIHandler(NewsModel.class) {

            @Override
            public void onSuccess(Object model) {
                Log.e("OKHttpUIHandler", "onSuccess");
                // The refresh indicator is ended before parsing, so it stops even if the parsing
                // below throws.
                if (ptRefreshView != null) {
                    ptRefreshView.onRefreshComplete();
                }

                try {
                    NewsModel m = (NewsModel) model;
                    KKYUtil.log("OKHttpUIHandler", "首页列表数据：" + m.getResponseStr());
                    List<NewsEntity> list = new ArrayList<NewsEntity>();



                        // The record list holds lists of entries, and they are flattened in order:
                        // groups [a, b] and [c] become [a, b, c].
                        if (m.getData() != null && m.getData().getRecordList().size() > 0) {
                            for (int i = 0; i < m.getData().getRecordList().size(); i++) {
                                List<NewsEntity> listNewsEntity = m.getData().getRecordList().get(i);
                                list.addAll(listNewsEntity);
                            }
                        }
                        // Stores the server total for onPullUpToRefresh; a non-numeric totalItem
                        // would make parseInt throw NumberFormatException, which the
                        // NullPointerException catch below does not handle.
                        if (m.getData() != null && !TextUtils.isEmpty(m.getData().getTotalItem())) {
                            currentAllRecords = Integer.parseInt(m.getData().getTotalItem());
                        }
                        loadData(list, false);



                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
                if (ptRefreshView != null) {
                    ptRefreshView.onRefreshComplete();
                }
                // Reverses the increment from onPullUpToRefresh, so the next pull-up asks for the
                // same page again; page 1 is never decremented.
                if (pageIndex > 1)
                    pageIndex--;

                // Pull-up stays enabled after a failure only when some rows are already shown.
                listEmpty(news.size() == 0);
            }

        });
    }

    /**
     * Appends one page to the shared news list; an empty page adds nothing but still switches the
     * list to pull-down only.
     */
    private void loadData(List<NewsEntity> datas, boolean flag) {
        listEmpty(datas.size() == 0);
        if (datas != null && datas.size() > 0) {
            news.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With an empty result only pull-down refresh is allowed, so the user cannot keep paging past
     * the end; otherwise both directions are enabled.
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
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case HANDLE_REFRESH_COMPLETE:
                if (ptRefreshView != null) {
                    ptRefreshView.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        L.e("onfresh ");
        // Reset before request runs, because request copies pageIndex into the parameters before
        // its own reset.
        pageIndex = 1;
        request(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
        L.e("more " + news.size() + "<>" + currentAllRecords);
        // Incremented before the check. For example, with 15 rows shown and a total of 40, page 2
        // is requested; with 40 of 40 rows shown, only the refresh indicator is closed.
        pageIndex++;
        if ((news.size() != 0 && news.size() < currentAllRecords)) {
            request(2);
        } else {
            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        L.e("id=" + this.position + "; position=" + position);
        NewsEntity entity;
        if (this.position == 0) {
            // The clicked position is offset by two rows above the first entry, one of which is
            // the banner header, so position 2 maps to news index 0.
            entity = news.get(position - 2);
        } else {
            entity = news.get(position - 2);
        }
        L.e("onclick item " + entity.getPid());
        // Dispatches on the entry's sourcetype string; a value that matches no branch makes the
        // tap do nothing.
        if ("0".equals(entity.getSourcetype())) {//文章
            NewsDetailActivity.startActivity(getActivity(), entity.getPid());
        } else if ("1".equals(entity.getSourcetype())) {
            BusinessDetailActivity.startActivity(getActivity(), entity.getPid(), entity.getGid());
        } else if ("2".equals(entity.getSourcetype())) {
            VideoDetailActivity.startActivity(getActivity(), entity.getPid());
        } else if ("3".equals(entity.getSourcetype())) {//广告 (跳转天猫淘宝等，或者商城 )
            String url = entity.getUrl();

            if (!TextUtils.isEmpty(url)) {
                //跳转到商铺
                if (url.indexOf("id=") != -1 && url.indexOf("app=") != -1 && url.indexOf("store") != -1) {
                    // Takes everything after the first "id=" up to the end; for example
                    // "...&id=12" gives "12".
                    String storeId = url.substring(url.indexOf("id=") + 3, url.length());
                    L.e(storeId + "<url 商铺 >" + url);
                    Intent intent = new Intent(getActivity(), Act_Store.class);
                    intent.putExtra("id", storeId);
                    startActivity(intent);
                } else if (url.indexOf("id=") != -1 && url.indexOf("app=") != -1 && url.indexOf("goods") != -1) {
                    //跳转到商品
                    String goodsId = url.substring(url.indexOf("id=") + 3, url.length());
                    L.e(goodsId + "<url 商品 >" + url);
                    SkipUtils.seeDetail(getActivity(), goodsId, "");
                } else if (url.indexOf("tmall.com") != -1) {
                    //包含天猫链接
                    String tmallUrl = url.substring(url.indexOf("id=") + 2, url.indexOf("&", url.indexOf("id=")));

                    // Opens the installed marketplace app through its custom URI scheme with the
                    // extracted item id; without the app it shows a toast and hands the original
                    // URL to any viewer.
                    if (ConstMethods.isPkgInstalled(getActivity(), "com.tmall.wireless")) {
                        //安装了天猫的跳到app
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tmall://tmallclient/?{\"action\":\"item:id=" + tmallUrl + "\"}"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        //没有安装天猫的跳到H5
                        Toast.makeText(getActivity(), "没有安装天猫", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }

                } else if (url.indexOf("taobao.com") != -1) {
                    //包含淘宝链接
                    String appUrl = url.replace("https", "taobao");

                    if (ConstMethods.isPkgInstalled(getActivity(), "com.taobao.taobao")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "没有安装淘宝", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }

                } else {
                    //进入h5
                    Intent bannerWeb = new Intent(getActivity(), UIBanner.class);
                    bannerWeb.putExtra("EXTRA_BANNER_WEB_TITLE", entity.getTitle());
                    bannerWeb.putExtra("EXTRA_BANNER_WEB_URL", entity.getUrl());
                    getActivity().startActivity(bannerWeb);
                }
            }
        } else if ("4".equals(entity.getSourcetype())) {
            // A list view type of 1 means a room that is still live and is joined through
            // onEnterRoom; any other value plays the recording through UIHistoryVideoPlayer.
            LiveEntity liveEntity = entity.getLive();
            if (liveEntity.getListViewType() == 1) {
                onEnterRoom(liveEntity);
            } else {
                //回放视频
                Intent play = new Intent(getActivity(), UIHistoryVideoPlayer.class);
                play.putExtra("live_history_info", new LiveHistoryContent(liveEntity));
                startActivity(play);
            }
        }

    }

    //《图片轮播相关的方法区 》
    private void getBanber() {
        // Uses the separate Http client with app and act parameters, unlike the feed requests,
        // which go through OKHttp.post.
        Map<String, String> map = HttpUtil.getParams("app", "default", "act", "sybanber");
        m_Http.sendRequest(getActivity(), false, map, new HttpListener() {
            @Override
            public void onHttpSuccess(String result) {
                L.e("result " + result);
                // Expects a JSON object whose retval field is an array of banner records.
                final JSONObject jsonObject = JSONObject.parseObject(result);

                //获取result
                final List<com.privavio.app.model.Banner> list = new ArrayList<>();


                // Each record is mapped to a model Banner kept in list for clicks, and its logo
                // URL is added to listUrl for display, so both lists share the same index order.
                List<ImageBanner> resultList = JSON.parseArray(jsonObject.getString("retval"), ImageBanner.class);
                List<String> listUrl = new ArrayList<>();
                if (null != resultList && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); ++i) {
                        ImageBanner imageBanner = resultList.get(i);
                        com.privavio.app.model.Banner banner = new com.privavio.app.model.Banner();
                        banner.setId(imageBanner.getAd_id());
                        banner.setImg(imageBanner.getAd_logo());
                        banner.setLink(imageBanner.getAd_link());
                        banner.setTitle(imageBanner.getAd_name());
                        banner.setLink_id(imageBanner.getLink_id());
                        // link_type must be numeric, because Integer.parseInt throws on anything
                        // else.
                        banner.setType(Integer.parseInt(imageBanner.getLink_type()));
                        list.add(banner);
                        listUrl.add(imageBanner.getAd_logo());
                    }
                }

                // Starts the carousel even when listUrl is empty.
                bannerView.setImages(listUrl)
                        .setImageLoader(new GlideImageLoader())
                        .setOnBannerClickListener(new OnBannerClickListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                L.e(position + "<<banner i ");

                                // Subtracts one, so a reported position of 1 selects the first
                                // entry in list.
                                bannerClick(list.get(position - 1));
                            }
                        })
                        .setIndicatorGravity(7)
                        .start();

            }

            @Override
            public void onHttpError(String error) {

            }
        });
    }


    /**
     * Routes a banner tap by its numeric type; type 12 links that match neither marketplace domain
     * do nothing.
     */
    private void bannerClick(com.privavio.app.model.Banner banner) {

        int type = banner.getType();//(10新闻，11视频，12天猫淘宝链接，13直播，其他网页)

        if (type == 10) {
            //新闻说明
            NewsDetailActivity.startActivity(getActivity(), banner.getLink_id());
        } else if (type == 11) {
            VideoDetailActivity.startActivity(getActivity(), banner.getLink_id());
        } else if (type == 12) {
            String url = banner.getLink();
            if (url.indexOf("tmall.com") != -1) {
                //包含天猫链接
                String tmallUrl = url.substring(url.indexOf("id=") + 2, url.indexOf("&", url.indexOf("id=")));

                if (ConstMethods.isPkgInstalled(getActivity(), "com.tmall.wireless")) {
                    //安装了天猫的跳到app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tmall://tmallclient/?{\"action\":\"item:id=" + tmallUrl + "\"}"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } else {
                    //没有安装天猫的跳到H5
                    Toast.makeText(getActivity(), "没有安装天猫", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                }

            } else if (url.indexOf("taobao.com") != -1) {
                //包含淘宝链接
                String appUrl = url.replace("https", "taobao");

                if (ConstMethods.isPkgInstalled(getActivity(), "com.taobao.taobao")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "没有安装淘宝", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                }

            }
        } else if (type == 13) {
            // For live banners, link_id identifies the broadcast, and the full entity is fetched
            // before the route is chosen.
            requestLiveData(banner.getLink_id());
        } else {
            /*不是商城和文章广告，直接打开	 */
            Intent bannerWeb = new Intent(getActivity(), UIBanner.class);
            bannerWeb.putExtra("EXTRA_BANNER_WEB_TITLE", banner.getTitle());
            bannerWeb.putExtra("EXTRA_BANNER_WEB_URL", banner.getLink());
            getActivity().startActivity(bannerWeb);
        }
    }

    /**
     * Posts the given value as id, stores the returned entity in the liveEntity field, then either
     * joins the live room or plays the recording, following the same rule as onItemClick.
     */
    private void requestLiveData(final String url) {
        OKHttpParam liveParam = OKHttpParam.builder();
        liveParam.put("id", url);
        OKHttp.post("http://api.example/?svc=list&cmd=get_one_live", liveParam.jsonParam(), TAG, new OKHttpUIHandler(LiveModel2.class) {

            @Override
            public void onSuccess(Object model) {
                try {
                    LiveModel2 m = (LiveModel2) model;
                    liveEntity = m.getData();
                    // A missing entity or a missing activity throws NullPointerException, which is
                    // caught and only logged, so the tap then has no effect.
                    if (liveEntity.getListViewType() == 1) {
                        onEnterRoom(liveEntity);
                    } else {
                        //回放视频
                        Intent play = new Intent(getActivity(), UIHistoryVideoPlayer.class);
                        play.putExtra("live_history_info", new LiveHistoryContent(liveEntity));
                        getActivity().startActivity(play);
                    }


                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                // A failure is only logged; the user sees no message.
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);

            }

        });
    }

    /**
     * Joins a live room only when the AV context exists. Otherwise it shows a failure toast and
     * calls IMLogin with the saved user id and signature, so the user has to tap again.
     */
    public void onEnterRoom(LiveEntity room) {
        KKYUtil.log("HomeItemFragment", "进入直播间：" + room.getAvRoomId() + "@" + room.getTitle());
        if (QavsdkControl.getInstance().getAVContext() != null) {
            try {
                // The user cannot enter their own broadcast as a viewer; a match with their own id
                // only shows a toast.
                if (room.getHost().getUid().equals(MySelfInfo.getInstance().getId())) {
                    Toast.makeText(getActivity(), "this room don't exist", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), RoomVideoRoom.class);
                    // Marks the user as a viewer both in the intent and in MySelfInfo before the
                    // room screen starts.
                    intent.putExtra("id_status", 0);
                    MySelfInfo.getInstance().setIdStatus(0);
                    // Room details are written into the static CurLiveInfo state before
                    // startActivity, so they must all be set here first.
                    CurLiveInfo.setHostID(room.getHost().getUid());
                    CurLiveInfo.setHostName(room.getHost().getNickname());
                    CurLiveInfo.setHostAvator(room.getHost().getAvatar());
                    CurLiveInfo.setRoomNum(Integer.parseInt(room.getAvRoomId()));
                    // Counts the current user as well, so a watch count of "41" is stored as 42.
                    CurLiveInfo.setMembers(Integer.parseInt(room.getWatchCount()) + 1);
                    CurLiveInfo.setAdmires(Integer.parseInt(room.getAdmireCount()));
                    CurLiveInfo.setAddress(room.getLbs().getAddress());
                    CurLiveInfo.referInfo = room.getRefer_info();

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
}

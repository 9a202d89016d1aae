/*
 * Shows one tab of a paged, pull-to-refresh news list; the tab at position 0 also gets an
 * auto-scrolling banner header. onAttach stores the host activity, onCreateView finds the list
 * views, and onActivityCreated reads the arguments, binds the adapter, sends the first page
 * request and, on tab 0 only, fetches banners. Server pages are flattened and appended to the news
 * list, which the adapter shares; the pull gestures reset or advance pageIndex. Item clicks open a
 * screen chosen by the entry's source type. A Timer posts messages that handleMsg turns into
 * banner pager moves.
 */
package com.privavio.app.view.fragment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.adapter.HomeHotBannerAdapter;
import com.privavio.app.adapter.ImageAdapter;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.Banner;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.LiveHistoryContent;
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
import com.privavio.app.view.Main;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.UIBanner;
import com.privavio.app.view.UIHistoryVideoPlayer;
import com.privavio.app.view.activitys.BusinessDetailActivity;
import com.privavio.app.view.activitys.NewsDetailActivity;
import com.privavio.app.view.activitys.VideoDetailActivity;
import com.privavio.app.view.activitys.store.Act_Store;
import com.privavio.app.view.custom.CirclePageIndicator;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.fragment.BaseFragment;
import com.privavio.app.view.fragment.fragment.adapter.NewsAdapter;
import com.privavio.app.widget.CircleFlowIndicator;
import com.privavio.app.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both list callbacks are handled here: item clicks open details, and the two pull gestures drive
 * paging.
 */
public class HomeItemFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshView.OnRefreshListener2<ListView> {
	public final static String TAG = "HomeItemFragment";
	private PullToRefreshListView ptRefreshView;
	private ListView mListView;
	private List<NewsEntity> news;
	private NewsAdapter mAdapter;
	private OKHttpParam param;
	private int mOpera = 0;// 0 初始化 1.下拉刷新 2.加载更多
	private int pageSize = 15;
	/**
	 * Total record count reported by the server. onPullUpToRefresh compares news.size() with it to
	 * decide whether another page exists.
	 */
	private int currentAllRecords = 0;
	/**
	 * One-based page number sent with each request. Pull-up raises it before requesting, and a
	 * failed request lowers it again.
	 */
	private int pageIndex = 1;
	private NewsEntity emptyItem;
	private int position;
	private ImageAdapter imageadapter;
	private String id;
	private List<ImageBanner> ImageBanners;
	private ListEmptyView emptyView;
	private RelativeLayout bannerBox;
	private RelativeLayout re_banner;
	private CirclePageIndicator mIndicator;
	private HomeHotBannerAdapter bannerAdapter;
	private ViewPager bannerPager;
	private int mScreenWidth;
	private List<Banner> banners = new ArrayList<>();
	private boolean isInit = false;
	private RelativeLayout mIndicatorBox;
	private android.widget.RelativeLayout.LayoutParams params;
	private final static int HANDLE_REFRESH_COMPLETE = 1;
	private final static int HANDLE_MSG_NEXT_PHOTO = 2;
	/**
	 * Banner auto-scroll state: the current page, the last valid page index, and whether the pager
	 * is moving backwards.
	 */
	private int currentPosition = 0;
	private int maxPosition = 0;
	private boolean isReverse = false;
	private Main main;
	/**
	 * Set once auto-scroll starts, so later banner loads do not schedule the timer again.
	 */
	private boolean isPlay=false;
	private CircleFlowIndicator m_CircleFlowIndicator;
	private ViewFlow m_ViewFlow;
	private Http m_Http;
	private Timer timer;
	private TimerTask task;

	/**
	 * The arguments are read in onActivityCreated. Position 0 marks the home tab, which gets the
	 * banner and the recommend endpoint; any other position sends typeId as "id" to the group
	 * endpoint.
	 */
	public static HomeItemFragment builder(int position, String typeId) {
		HomeItemFragment fragment = new HomeItemFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putString("typeId", typeId);
		fragment.setArguments(b);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_item_fragment_layout, null);
		// The screen width sizes the banner header below.
		mScreenWidth = (int) KKYApp.getInstance().screenWidth;
		initView(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a Main activity, or this cast throws ClassCastException. main is handed
		// to NewsAdapter.
		main = (Main) activity;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		emptyItem = new NewsEntity();
		id = getArguments().getString("typeId");
		position = getArguments().getInt("position");
		m_Http = Http.getInstant();
		news = new ArrayList<>();
		mAdapter = new NewsAdapter(news, getActivity(), main);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		if (position == 0) {// 只有页面为首页时，添加banner
			re_banner.setVisibility(View.VISIBLE);
			// An empty placeholder gives the pager one page before getBanber replaces the list
			// contents.
			banners.add(new Banner());
			bannerPager = (ViewPager) bannerBox.findViewById(R.id.home_hot_list_head_view_banner);
			mIndicatorBox = (RelativeLayout) bannerBox.findViewById(R.id.banner_indicator_box);
			params = (RelativeLayout.LayoutParams) mIndicatorBox.getLayoutParams();
			mIndicator = (CirclePageIndicator) bannerBox.findViewById(R.id.home_hot_list_head_view_banner_indicator);
			bannerAdapter = new HomeHotBannerAdapter(act, banners);
			bannerPager.setAdapter(bannerAdapter);
			mIndicator.setViewPager(bannerPager);
			// The banner box is half the screen width tall. For example, a width of 1080 gives a
			// height of 540.
			int bannerBoxHeight = (int) (mScreenWidth * 0.5);
			bannerBox.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerBoxHeight));
			// Adding the banner as a list header shifts every item position by one more.
			// onItemClick corrects for this.
			mListView.addHeaderView(bannerBox);
		}else{
			re_banner.setVisibility(View.GONE);
		}
		// mOpera is still 0 here, so this first request clears the list and starts from page 1.
		request(mOpera);
		if (position == 0) {
			getBanber();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View view) {
		ptRefreshView = (PullToRefreshListView) view.findViewById(R.id.home_pull_refresh_list);
		ptRefreshView.setOnRefreshListener(this);
		mListView = ptRefreshView.getRefreshableView();
		bannerBox = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_hot_list_head_view,
				null);
		re_banner = (RelativeLayout) bannerBox.findViewById(R.id.re_banner);

	}

	private void request(final int opera) {
		mOpera = opera;
		// One param object is reused for every request, and its keys are overwritten on each call.
		// On tab 0 no "id" key is ever put.
		if (param == null) {
			param = OKHttpParam.builder();
		}
		param.put("pageSize", pageSize);
		param.put("pageIndex", pageIndex);
		String url;
		if (position == 0) {
			
			url = "http://app.example/?svc=post_bar&cmd=recommend_post";
		} else {
			
			url = "http://app.example/?svc=post_bar&cmd=group_post";
			param.put("id",""+id);
		}
		// Modes 0 and 1 clear the shown items so the response replaces them; mode 2 keeps them and
		// appends. pageIndex was already put into param above, so callers set it before calling,
		// as onPullDownToRefresh does.
		if (mOpera == 1 || mOpera == 0) {
			news.clear();
			mAdapter.notifyDataSetChanged();
			pageIndex = 1;
		} else if (currentAllRecords > 0 && news.size() > 0 && news.size() < currentAllRecords) {

		}

		OKHttp.post(url, param.jsonParam(), TAG, new OKHttpUIHandler(NewsModel.class) {

			@Override
			public void onSuccess(Object model) {
				Log.e("OKHttpUIHandler", "onSuccess");
				// Stops the refresh spinner whether or not the body parses.
				if (ptRefreshView != null) {
					ptRefreshView.onRefreshComplete();
				}
				try {
					NewsModel m = (NewsModel) model;
					KKYUtil.log("OKHttpUIHandler", "首页列表数据：" + m.getResponseStr());
					List<NewsEntity> list = new ArrayList<>();
					// The record list holds lists of entries, which are flattened in order. For
					// example, [[a,b],[c]] becomes [a,b,c].
					if (m.getData()!=null&&m.getData().getRecordList().size() > 0) {
						for (int i = 0; i < m.getData().getRecordList().size(); i++) {
							List<NewsEntity> listNewsEntity = m.getData().getRecordList().get(i);
							list.addAll(listNewsEntity);
						}
					}
					currentAllRecords = Integer.parseInt(m.getData().getTotalItem());
					loadData(list, false);
				} catch (NullPointerException e) {
					e.printStackTrace();
					listEmpty(news.size() == 0);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onErr(String msg) {
				Log.e("OKHttpUIHandler", "onErr item  " + msg);
				if (ptRefreshView != null) {
					ptRefreshView.onRefreshComplete();
				}
				// Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the
				// same page again. For example, a failed page 3 leaves pageIndex at 2.
				if (pageIndex > 1)
					pageIndex--;
				listEmpty(news.size() == 0);

			}

		});
	}

	/**
	 * Switches the pull mode according to whether this page was empty, then appends any entries to
	 * news, the list the adapter displays.
	 */
	private void loadData(List<NewsEntity> datas, boolean needEmptyItem) {
		listEmpty(datas.size() == 0);
		if (datas != null && datas.size() > 0) {
			news.addAll(datas);
			mAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * When true, only pull-down stays enabled, so an empty list cannot trigger load-more. When
	 * false, both directions are enabled.
	 */
	public void listEmpty(boolean de) {
		if (ptRefreshView != null) {
			if (de) {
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
		case HANDLE_MSG_NEXT_PHOTO:
			// The pager bounces between the ends and stays on each end for one extra tick. With
			// three banners (maxPosition 2) starting at 0, the ticks show 1, 2, 2, 1, 0, 0, 1.
			if (isReverse) {
				if (currentPosition == 0) {
					isReverse = false;
				} else {
					currentPosition--;
				}
			} else {
				if (currentPosition == maxPosition) {
					isReverse = true;
				} else {
					currentPosition++;
				}
			}
			// Only getBanber starts the timer, and it runs only on tab 0, where bannerPager is
			// set.
			bannerPager.setCurrentItem(currentPosition, true);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
		L.e("onfresh ");
		pageIndex = 1;
		request(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
		L.e("more " + news.size() + "<>" + currentAllRecords);
		// If nothing is loaded yet, or all records are already shown, the spinner is stopped
		// through the handler and no request is sent. For example, 30 of 30 stops, while 15 of 30
		// requests page 2.
		pageIndex++;
		if (news.size() == 0 || news.size() >= currentAllRecords) {
			handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
			return;
		}
		request(2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsEntity entity = null;
		L.e("id=" + this.position + "; position=" + position);

		if (this.position == 0) {// 只有页面为首页时，添加banner,所以要适配正确的对应关系
			entity = news.get(position - 2);// 因为增加了一个banner，所以要多个headview,所以要适配正确的对应关系要多减一个，即-2
		} else {
			entity = news.get(position - 1);// 因为普通的list会多增加一个headview，所以要适配正确的对应关系，position-1

		}
		L.e("onclick item " + entity.getPid());
		// Source types are compared as strings: "0" news, "1" business with its group id, "2"
		// video, "3" a link, "4" live. Any other value does nothing.
		if ("0".equals(entity.getSourcetype())) {
				NewsDetailActivity.startActivity(getActivity(), entity.getPid());
		} else if ("1".equals(entity.getSourcetype())) {
			BusinessDetailActivity.startActivity(getActivity(), entity.getPid(),entity.getGid());
		} else if ("2".equals(entity.getSourcetype())) {
			VideoDetailActivity.startActivity(getActivity(),entity.getPid());
		} else if ("3".equals(entity.getSourcetype())) {
			String url = entity.getUrl();

			if (!TextUtils.isEmpty(url)) {
				// For store and goods links, the id is everything after the first "id=" up to the
				// end of the URL. For example, "...app=store&id=42" gives "42".
				if (url.indexOf("id=") != -1 && url.indexOf("app=") != -1 && url.indexOf("store") != -1) {// 商铺

					String storeId = url.substring(url.indexOf("id=") + 3, url.length());
					L.e(storeId + "<url 商铺 >" + url);

					Intent intent = new Intent(getActivity(), Act_Store.class);
					intent.putExtra("id", storeId);
					startActivity(intent);

				} else if (url.indexOf("id=") != -1 && url.indexOf("app=") != -1 && url.indexOf("goods") != -1) {// 商品

					String goodsId = url.substring(url.indexOf("id=") + 3, url.length());
					L.e(goodsId + "<url 商品 >" + url);
					SkipUtils.seeDetail(getActivity(), goodsId, "");
				} else if (url.indexOf("tmall.com") != -1) {// 跳转天猫

					// The Tmall item id runs from "id=" up to the next "&", or to the end of the
					// URL. For example, "...item.htm?id=123&spm=x" gives "123".
					int idStart = url.indexOf("id=") + 3;
					int idEnd = url.indexOf("&", idStart);
					String taoBao = url.substring(idStart, idEnd != -1 ? idEnd : url.length());
					// If the app is not installed, a toast is shown and the original web URL is
					// opened with a view intent instead.
					if (ConstMethods.isPkgInstalled(getActivity(), "com.tmall.wireless")) {
						Intent firstIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tmall://tmallclient/?{\"action\":\"item:id=" + taoBao + "\"}"));
						firstIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(firstIntent);
					} else {
						Toast.makeText(getActivity(), "没有安装天猫", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
				} else if (url.indexOf("taobao.com") != -1) {// 跳转淘宝

					String user = url.replace("https", "taobao");
					if (ConstMethods.isPkgInstalled(getActivity(), "com.taobao.taobao")) {
						Intent firstIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(user));
						firstIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(firstIntent);
					} else {
						Toast.makeText(getActivity(), "没有安装淘宝", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);

					}
				} else {
					// Any other link opens in UIBanner, with the entry's title and URL passed as
					// extras.
					Intent bannerWeb = new Intent(getActivity(), UIBanner.class);
					bannerWeb.putExtra("EXTRA_BANNER_WEB_TITLE", entity.getTitle());
					bannerWeb.putExtra("EXTRA_BANNER_WEB_URL", entity.getUrl());
					getActivity().startActivity(bannerWeb);
				}

			}

		} else if ("4".equals(entity.getSourcetype())) {// 直播

			LiveEntity liveEntity=entity.getLive();
			// A list view type of 1 enters the live room. Every other value plays the recording
			// through UIHistoryVideoPlayer.
			if (liveEntity.getListViewType() == 1) {

				onEnterRoom(liveEntity);

			}else{
				Intent play = new Intent(getActivity(), UIHistoryVideoPlayer.class); // 历史视频
				play.putExtra("live_history_info",
						new LiveHistoryContent(liveEntity));
				
				startActivity(play);
			}
			
		}
	
	}
	/**
	 * Requests the banner list with app=default and act=sybanber. On success, the JSON "retval"
	 * array is parsed into ImageBanner items and copied field by field into Banner objects.
	 */
	private void getBanber() {
		Map<String, String> map = HttpUtil.getParams("app", "default", "act", "sybanber");
		m_Http.sendRequest(getActivity(), false, map, new HttpListener() {

			@Override
			public void onHttpSuccess(String result) {
				L.e("result " + result);
				JSONObject jsonObject = JSONObject.parseObject(result);

				List<Banner> list = new ArrayList<Banner>();
				List<ImageBanner> resultList = JSON.parseArray(jsonObject.getString("retval"), ImageBanner.class);
				if (resultList != null && resultList.size() > 0) {
					for (int i = 0; i < resultList.size(); i++) {
						ImageBanner imageBanner = resultList.get(i);
						Banner banner = new Banner();
						banner.setId(imageBanner.getAd_id());
						banner.setImg(imageBanner.getAd_logo());
						banner.setLink(imageBanner.getAd_link());
						banner.setTitle(imageBanner.getAd_name());
						banner.setLink_id(imageBanner.getLink_id());
						// The link type is parsed to an int, so a non-numeric value throws
						// NumberFormatException here.
						banner.setType(Integer
								.parseInt(imageBanner.getLink_type()));
						list.add(banner);
					}
				}

				// Replaces the contents of the list the adapter holds, including the placeholder,
				// rather than swapping in a new list.
				banners.clear();
				banners.addAll(list);
				bannerAdapter.refresh(true);
				isInit = true;

				// maxPosition is the last page index used by handleMsg. The indicator box is 15dp
				// wide per page, so four banners give 60dp converted to pixels.
				int pages = banners.size();
				maxPosition = pages - 1;
				if (pages > 0) {
					params.width = KKYUtil.dip2px(getActivity(), 15) * pages;
					mIndicatorBox.setLayoutParams(params);
				}

				// Auto-scroll starts only when there is more than one banner, and only once.
				if (banners.size() > 1 && !isPlay) {
					playViewPager();
				}
			}

			// On failure the placeholder banner stays and no auto-scroll starts.
			@Override
			public void onHttpError(String error) {

			}
		});

	}
	
	/**
	 * 播放广告滚动条
	 */
	public void playViewPager() {
		// The task and the daemon timer are created lazily. The task only posts a message, because
		// it runs on the timer's thread rather than the UI thread. A TimerTask can be scheduled
		// only once, so a second call with the same task throws IllegalStateException.
		isPlay=true;
		if (task == null) {
			task = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(HANDLE_MSG_NEXT_PHOTO);

				}

			};

		}

		if (timer == null) {
			timer = new Timer(true);

		}

		timer.schedule(task, 1000, 3000); // 1s后开始执行，间隔3000：3s

	}
	
	/**
	 * Entering a room needs an AV context. If the room's host is the current user, only a toast is
	 * shown. Otherwise the static CurLiveInfo fields are filled before RoomVideoRoom starts. A
	 * parse failure or a null field falls into the catch and shows the join-failed toast.
	 */
	public void onEnterRoom(LiveEntity room) {
	
		KKYUtil.log(TAG, "进入直播间：" + room.getAvRoomId() + "@" + room.getTitle());
		if (QavsdkControl.getInstance().getAVContext() != null) {
			try {
			
				if (room.getHost().getUid().equals(MySelfInfo.getInstance().getId())) {
					Toast.makeText(getActivity(), "this room don't exist",
							   Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = null;
					intent = new Intent(getActivity(), RoomVideoRoom.class);
					// The status 0 is passed as an extra and also stored in MySelfInfo.
					intent.putExtra("id_status", 0);
					   // set room status 
					MySelfInfo.getInstance().setIdStatus(0);
					CurLiveInfo.setHostID(room.getHost().getUid());
					CurLiveInfo.setHostName(room.getHost().getNickname());
					CurLiveInfo.setHostAvator(room.getHost().getAvatar());
					CurLiveInfo.setRoomNum(Integer.parseInt(room.getAvRoomId()));
					// Adds one for the viewer who is entering. For example, a watch count of "10"
					// stores 11.
					CurLiveInfo.setMembers(Integer.parseInt(room.getWatchCount())+ 1);
					CurLiveInfo.setAdmires(Integer.parseInt(room.getAdmireCount()));
					CurLiveInfo.setAddress(room.getLbs().getAddress());
					CurLiveInfo.referInfo=room.getRefer_info();
					
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), getString(R.string.join_room_failed), Toast.LENGTH_LONG).show();
			}

		} else {
			// With no AV context, the join fails with a toast and an IM login is retried using the
			// stored id and user signature.
			Toast.makeText(getActivity(),
					getString(R.string.join_room_failed), Toast.LENGTH_LONG).show();
			// 重新登陆一下
			EnterRoomChecker.getInstance().IMLogin(
					MySelfInfo.getInstance().getId(),
					MySelfInfo.getInstance().getUserSig());
		}

	}

}

/*
 * Shows a paged list of one user's past live videos, fetched by user id, and opens the player for
 * a tapped entry. Creation reads the id, loads the date-text strings, builds the pull-to-refresh
 * list over the shared histories list, and then makes the first request. request records the
 * operation in mOpera: 0 is the first load, 1 a pull-down reload and 2 a pull-up for the next
 * page. Its callback then either replaces or appends to histories, and fills baseContent with the
 * host's details. Item clicks copy the tapped video's title, address and view count into that same
 * baseContent before it goes to the player screen.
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
import com.privavio.app.adapter.LiveHistoryListAdapter;
import com.privavio.app.adapter.holder.LiveHistoryViewHolder;
import com.privavio.app.model.HistoryHost;
import com.privavio.app.model.LiveHistoryContent;
import com.privavio.app.model.entity.LiveEntity;
import com.privavio.app.model.list.LiveHistory;
import com.privavio.app.model.response.LiveHistoryModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的直播历史记录界面
 */
public class UserLiveHistory extends UIBase
implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener2<ListView>{
	public static final String TAG = UserLiveHistory.class.getSimpleName();
	/**
	 * Intent extra key. The caller must put a non-empty user id here, or the screen closes at
	 * once.
	 */
	public static final String UID = "user_id";
	private static final int HANDLE_REFRESH_COMPLETE = 1;
	private List<LiveHistory> histories = new ArrayList<LiveHistory>();
	private PullToRefreshListView ptRefreshView;
	private LiveHistoryListAdapter mAdapter;
	/**
	 * Last operation sent: 0 first load, 1 pull-down reload, 2 pull-up next page. The callback
	 * reads it to choose between replacing and appending.
	 */
	private int mOpera = 0;
	private ListView mListView;
	private ListEmptyView emptyView;
	private OKHttpParam param;
	private int pageSize = 15;
	/**
	 * Total item count from the last reload. Pull-up fetches more only while histories holds fewer
	 * items than this.
	 */
	private int currentAllRecords = 0;
	/**
	 * Number of the last page appended. Each reload resets it to 1.
	 */
	private int pageIndex = 1;
	private String uid;
	
	/**
	 * One object reused for every tap: a reload sets the host fields, and each click overwrites
	 * the video fields.
	 */
	private LiveHistoryContent baseContent = new LiveHistoryContent();
	
	private String dateDistanceYMD;
	private String dateDaysSuffix;
	private String dateHoursSuffix;
	private String dateMinuteSuffix;
	private String dateDefaultSuffix;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		uid = intent.getStringExtra(UID);
		
		// With no id, the screen finishes before any layout is set, so init never runs and no
		// views or requests exist.
		if (uid==null || "".equals(uid)) {
			finish();
		} else {
			setContentView(R.layout.user_live_history);
			// Must run before init, which hands these strings to the adapter.
			initDateSuffix();
			init();
		}
		
	}
	
	private void init() {
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		
		emptyView = new ListEmptyView(this);
		emptyView.setMsg(getString(R.string.list_empty_title));
		
		ptRefreshView = (PullToRefreshListView) findViewById(R.id.live_history_pull_refresh_list);
		ptRefreshView.setOnRefreshListener(this);
		mListView = ptRefreshView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(emptyView);
		mListView.setDivider(null);
		mAdapter = new LiveHistoryListAdapter(this, histories);
		mAdapter.initDateSuffix(dateDistanceYMD,
				dateDaysSuffix, dateHoursSuffix,
				dateMinuteSuffix, dateDefaultSuffix);
		mListView.setAdapter(mAdapter);
		// mOpera is still 0 here, so this counts as the first load and replaces the list.
		request(mOpera);
	}
	
	private void initDateSuffix() {
		dateDistanceYMD = getString(R.string.date_distance_ymd);
		dateDaysSuffix = getString(R.string.date_distance_day_ago);
		dateHoursSuffix = getString(R.string.date_distance_hour_ago);
		dateMinuteSuffix = getString(R.string.date_distance_minute_ago);
		dateDefaultSuffix = getString(R.string.date_distance_default);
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
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case HANDLE_REFRESH_COMPLETE:
			if (ptRefreshView!=null) {
				ptRefreshView.onRefreshComplete();
			}
			break;

		default:
			break;
		}
	}
	
	private void request(int opera) {
		mOpera = opera;
		// The param object is built once and reused. pageSize stays from that first build, while
		// uid and pageIndex are rewritten on every call.
		if (param == null) {
			param = OKHttpParam.builder();
			param.put("pageSize", pageSize);
		}
		param.put("uid", uid);
		param.put("pageIndex", 1);
		if (mOpera == 2) {
			// pageIndex holds the last loaded page, so ask for the next one
			param.put("pageIndex", pageIndex + 1);
		}
		OKHttp.post("http://api.example/?svc=user&cmd=get_video_list", param.jsonParam(), TAG, new OKHttpUIHandler(LiveHistoryModel.class) {
			
			@Override
			public void onSuccess(Object model) {
				emptyView.loaded();
				if (ptRefreshView!=null) {
					ptRefreshView.onRefreshComplete();
				}
				try {
					LiveHistoryModel  response = (LiveHistoryModel) model;
					KKYUtil.log("OKHttpUIHandler", "我的历史直播："+ response.getResponseStr());
					// Reload: clear the list, refresh the host details and total, and restart
					// paging at 1.
					if (mOpera==1 || mOpera == 0) {
						histories.clear();
						HistoryHost host = response.getData().getHost();
						baseContent.setHostId(host.getUid());
						baseContent.setLiveNo(host.getUid());
						baseContent.setNick(host.getNickname());
						baseContent.setAvatar(host.getAvatar());
						baseContent.setTickets(host.getTotal_income());
						// the list gives no cover and no brand: the host's picture, an empty brand
						baseContent.setCover(host.getAvatar());
						baseContent.setReferInfo(new LiveEntity.ReferInfoBean());
						currentAllRecords = response.getData().getTotalItem();
						pageIndex = 1;
					} else {
						// Checked against the size before this page is added. With 40 items in
						// total, the first load leaves size 15. A pull-up asks for page 2, and
						// since 15 < 40, pageIndex becomes 2. The next pull-up sees 30 < 40, asks
						// for page 3, and pageIndex becomes 3.
						if (currentAllRecords > 0 && histories.size() > 0 && histories.size() < currentAllRecords) {
							pageIndex++;
						}
					}
					histories.addAll(response.getData().getVideolist());
					mAdapter.notifyDataSetChanged();
					listEmpty(histories.size()==0);
				} catch (NullPointerException e) {
					e.printStackTrace();
					mAdapter.notifyDataSetChanged();
					listEmpty(histories.size()==0);
				}
				
				
			}
			@Override
			public void onErr(String errMsg) {
				emptyView.loaded();
				if (ptRefreshView!=null) {
					ptRefreshView.onRefreshComplete();
				}
				listEmpty(histories.size()==0);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row item is read from the view's holder tag, not looked up by position.
		if (view.getTag() != null && view.getTag() instanceof LiveHistoryViewHolder) {
			LiveHistoryViewHolder holder = (LiveHistoryViewHolder) view.getTag();
			LiveHistory history = holder.getHistory();
			Intent intent = new Intent(this, UIHistoryVideoPlayer.class);
			baseContent.setLiveTitle(history.getTitle());
			baseContent.setVideoUrl(history.getUrl());
			baseContent.setWatchCount(history.getViewed());
			intent.putExtra("live_history_info", baseContent);
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
		request(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
		// With an empty list, or with 40 of 40 loaded, no request is made. Instead 1 is sent, the
		// value HANDLE_REFRESH_COMPLETE, which handleMsg answers by ending the refresh.
		if (histories.size()!=0 && histories.size() < currentAllRecords) {
			request(2);
		} else {
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * An empty list allows only pull-down reload; once there are items, pull-up for more pages is
	 * offered too.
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
}

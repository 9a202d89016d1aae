/*
 * Shows a paged list of live rooms from the list endpoint in a pull-to-refresh list.
 * request(opera) handles three modes: 0 is the first load, 1 is pull down and 2 is load more. On
 * success it replaces or appends rows in records, which is the same list the adapter draws. The
 * first load waits until the page becomes visible, and isInit stops it from repeating. Tapping a
 * row fills CurLiveInfo and opens RoomVideoRoom.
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
import com.privavio.app.adapter.HomeDiscoverListAdapter;
import com.privavio.app.adapter.holder.HomeDiscoverViewHolder;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.list.HomeDiscover;
import com.privavio.app.model.response.HomeDiscListMode;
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
 *  首页发现
 */
public class HomeDiscoverFragment extends BaseFragment implements PullToRefreshView.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	public static final String TAG = "HomeDiscoverFragment";
	private static final int HANDLE_REFRESH_COMPLETE = 1;

	/**
	 * Stores arg under ARG like newInstance, but returns this subclass.
	 */
	public static BaseFragment builder(String arg) {
		HomeDiscoverFragment fragment = new HomeDiscoverFragment();
		Bundle b = new Bundle();
		b.putString(ARG, arg);
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * Set only after a successful load, cleared on error and in onDestroyView; onShow loads only
	 * while it is false.
	 */
	private boolean isInit =false;
	/**
	 * This exact list is handed to the adapter in init and never reassigned, so clear/addAll
	 * followed by notifyDataSetChanged updates the screen.
	 */
	private List<HomeDiscover> records;
	private HomeDiscoverListAdapter mAdapter;
	private ListView mListView;
	private PullToRefreshListView ptRefreshView;
	private ListEmptyView emptyView;

	// 标示读取何种数据
	private int mOpera = 0;
	/**
	 * Built once and reused: pageSize is put once, and pageIndex is overwritten on every request.
	 * pageIndex holds the last page loaded, and currentAllRecords the total reported by the last
	 * refresh.
	 */
	private OKHttpParam param;

	//一次读取行数
	private int pageSize = 15;
	//总行数
	private int currentAllRecords = 0;
	//第一页
	private int pageIndex = 1;

	public HomeDiscoverFragment() {
		records = new ArrayList<>();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.home_discover_fragment, null);
		// Created before init because init attaches it as the list's empty view.
		emptyView = new ListEmptyView(getActivity());
		emptyView.setMsg(getString(R.string.list_empty_title));
		init();
		return rootView;
	}

	private void init(){
		ptRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.home_discover_pull_refresh_list);
		ptRefreshView.setOnRefreshListener(this);
		mListView = ptRefreshView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(emptyView);
		mListView.setDivider(null);
        // act comes from BaseFragment.onCreate, which runs before onCreateView.
        mAdapter = new HomeDiscoverListAdapter(act, records);
        mListView.setAdapter(mAdapter);
	}

	@Override
	public void onShow() {
		if(!isInit){
			// Sends whatever mode mOpera last held; that is 0 on first use and after
			// onDestroyView.
			request(mOpera);
		}
	}

	private void request(int opera){
		// The callback reads mOpera, not opera, so it sees the mode of the most recent request.
		mOpera = opera;
		if (param == null) {
			param = OKHttpParam.builder();
			param.put("pageSize", pageSize);
		}
		// Modes 0 (first load) and 1 (pull down) always ask for page 1. Mode 2 (load more) sends
		// the page after pageIndex: pageIndex 1 sends 2, pageIndex 2 sends 3.
		param.put("pageIndex", 1);
		if(mOpera==2){
			param.put("pageIndex", pageIndex + 1);
		}
		OKHttp.post("http://api.live-app.example/?svc=list&cmd=new", param.jsonParam(), TAG, new OKHttpUIHandler(HomeDiscListMode.class) {
			@Override
			public void onSuccess(Object model) {
				emptyView.loaded();
				try {
					HomeDiscListMode m = (HomeDiscListMode) model;
					KKYUtil.log("OKHttpUIHandler","首页最新直播列表数据：" + m.getResponseStr());
					// A refresh takes the new total, empties the list and restarts paging at page
					// 1 before the rows are added below.
					if (mOpera == 1 || mOpera == 0) {
						currentAllRecords = m.getData().getTotalItem();
						records.clear();
						pageIndex=1;
					} else if (currentAllRecords > 0 && records.size() > 0 && records.size() < currentAllRecords) {
						pageIndex++;
					}
					// Runs for every mode: in refresh mode it refills the list cleared above, and
					// in load more it appends.
					records.addAll(m.getData().getRecordList());
					mAdapter.notifyDataSetChanged();
					isInit = true;
				} catch (NullPointerException e) {
				}
				if (ptRefreshView != null) ptRefreshView.onRefreshComplete();
				// An empty list allows only pull from start, which turns load more off.
				listEmpty(records.size() == 0);
			}

			@Override
			public void onErr(String errMsg) {
				// Cleared so the next onShow tries again.
				isInit =false;
				if (ptRefreshView != null) ptRefreshView.onRefreshComplete();
				listEmpty(records.size() == 0);
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
		// The only message sent is HANDLE_REFRESH_COMPLETE, from onPullUpToRefresh.
		switch (msg.what) {
			case HANDLE_REFRESH_COMPLETE:
				if (ptRefreshView != null) ptRefreshView.onRefreshComplete();
				break;
		}
	}

	/**
	 * ListViewItem点击事件.
	 *
	 * @param parent   事件处理父类
	 * @param view     界面View
	 * @param position ListViewItem索引
	 * @param id       行ID
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows tagged with a HomeDiscoverViewHolder open a room; others are ignored.
		if (view.getTag()!=null&& view.getTag() instanceof HomeDiscoverViewHolder) {
			HomeDiscover r = ((HomeDiscoverViewHolder) view.getTag()).getDiscover();
			onEnterRoom(r);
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
		// Nothing more to load when the list is empty or every row is loaded. The refresh is ended
		// through the handler, so it runs on a later pass of the message loop rather than inside
		// this callback.
		if (records.size() == 0 || records.size() >= currentAllRecords) {
			handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
		} else request(2);
	}

	private void onEnterRoom(HomeDiscover room) {
		KKYUtil.log(TAG, "进入直播间：" + room.getAvRoomId() + "@" + room.getTitle());
		// Without an AV context no room is entered on this tap: the user sees a toast and
		// EnterRoomChecker retries the IM login.
		if (QavsdkControl.getInstance().getAVContext() != null) {
			try {
				// A tap on the user's own room only shows a toast.
				if (room.getHost().getUid().equals(MySelfInfo.getInstance().getId())) {
					Toast.makeText(getActivity(), "this room don't exist", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), RoomVideoRoom.class);
					intent.putExtra("id_status", 0);
					MySelfInfo.getInstance().setIdStatus(0);

					CurLiveInfo.setHostID(room.getHost().getUid());
					CurLiveInfo.setHostName(room.getHost().getNickname());
					CurLiveInfo.setHostAvator(room.getHost().getAvatar());
					// parseInt throws NumberFormatException on a non-numeric id or count, and a
					// null host or lbs throws NullPointerException; both land in the catch below
					// as a failure toast.
					CurLiveInfo.setRoomNum(Integer.parseInt(room.getAvRoomId()));
					// Adds one to the watch count, for example "12" gives 13.
					CurLiveInfo.setMembers(Integer.parseInt(room.getWatchCount())+1);
					CurLiveInfo.setAdmires(Integer.parseInt(room.getAdmireCount()));
					CurLiveInfo.setAddress(room.getLbs().getAddress());
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "进入失败，请稍后再试", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getActivity(), "进入失败，请稍后再试", Toast.LENGTH_LONG).show();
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
		// Resets state so a recreated view does a fresh first load on its next onShow;
		// currentAllRecords and pageIndex are reset when that mode 0 load succeeds.
		records.clear();
		isInit = false;
		mOpera = 0;
		super.onDestroyView();
	}
}

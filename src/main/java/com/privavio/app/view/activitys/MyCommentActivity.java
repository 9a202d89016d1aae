/*
 * Shows the current user's comments in a pull-to-refresh list, 10 per page. The first load and a
 * pull-down fetch page 1, and each pull-up fetches the next page. requestComments records which of
 * these ran in mOpera and sends the shared param. Its callback reads mOpera to decide whether to
 * clear the rows before appending. The callback also stores the server's total, which
 * onPullUpToRefresh compares with the loaded count. Spinner completion goes through UIBase's
 * handler to handleMsg when no request is needed.
 */
package com.privavio.app.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.CommentModel;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.entity.CommentEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.UIBase;
import com.privavio.app.view.fragment.fragment.adapter.MyCommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends UIBase implements View.OnClickListener,
		PullToRefreshView.OnRefreshListener2 {

	public static final String TAG = "MyCommentActivity";
	private RelativeLayout re_back;
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyCommentActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);

		initView();
		
		// The list and adapter must exist before the first request, because the response callback
		// clears news and appends to it.
		news = new ArrayList<CommentEntity>();
		adapter = new MyCommentAdapter(news, this);
		list_view.setAdapter(adapter);
		list_view.setDivider(null);
		
		// mOpera is still 0 here, which requestComments treats as the first load of page 1.
		requestComments(mOpera);
	}
	private TextView top_view;
	private void initView() {
		re_back = (RelativeLayout)findViewById(R.id.re_back);
		re_back.setOnClickListener(this);
		ptRefreshView = (PullToRefreshListView) this
				.findViewById(R.id.home_pull_refresh_list);
		top_view = (TextView)findViewById(R.id.top_view);
		top_view.setText("我的评论");
		ptRefreshView.setOnRefreshListener(this);
		list_view = ptRefreshView.getRefreshableView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_back:
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshView refreshView) {
		requestComments(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshView refreshView) {
        L.e(news.size() + "<<<<");
		// Paging stops when nothing is loaded or every item is shown. With totalItems 23 and 20
		// rows loaded, a pull-up asks for page 3. At 23 rows, the message only ends the spinner.
		if (news.size() == 0 || news.size() >= totalItems) {
			handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
			return;
		}
		requestComments(2);
	}

	// ---------- handle---------
	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case HANDLE_REFRESH_COMPLETE:
			if (ptRefreshView != null)
				ptRefreshView.onRefreshComplete();
			break;

		default:
			break;
		}

	}
	/**
	 * 0 = first load, 1 = pull-down, 2 = pull-up. The callbacks read this field, so it always
	 * reflects the latest request.
	 */
	private int mOpera = 0;
	private int pageSize = 10;
	private int pageIndex = 1;
	private List<CommentEntity> news;

	private void requestComments(int opera) {
		mOpera = opera;
		if (param == null) {
			param = OKHttpParam.builder();
		}

		// One param object is reused for every page request. The first load and a pull-down ask
		// for page 1, each pull-up for the page after the last one shown.
		pageIndex = mOpera == 2 ? pageIndex + 1 : 1;
		param.put("pageIndex", pageIndex);
		param.put("pageSize", pageSize);
		param.put("id", MySelfInfo.getInstance().getId());

		OKHttp.post("http://api.example/?svc=post_comment&cmd=my_comment", param.jsonParam(), TAG,
				new OKHttpUIHandler(CommentModel.class) {

					@Override
					public void onSuccess(Object model) {
						Log.e("OKHttpUIHandler", "onSuccess");
						if (ptRefreshView != null)
							ptRefreshView.onRefreshComplete();

						try {
							CommentModel m = (CommentModel) model;
							KKYUtil.log("OKHttpUIHandler", "详情-评论列表："
									+ m.getData());
							// If data is missing, a NullPointerException is thrown here, before
							// any clearing, and the catch below leaves the rows as they were.
							totalItems = Integer.parseInt(m.getData()
									.getTotalItem());

							// Clearing waits for the response, so old rows stay visible while a
							// refresh is in flight.
							if (mOpera == 1 || mOpera == 0) { // 下拉刷新， 或者第一次加载，数据清零
								news.clear();
								adapter.notifyDataSetChanged();
							}
							if (m.getData() != null && m.getData().getRecordList().size()>0 ) {
								List<CommentEntity> listNewsEntity = m.getData()
										.getRecordList();
								news.addAll(listNewsEntity);
								adapter.notifyDataSetChanged();
								// Both pull directions are enabled only after a non-empty page
								// arrives.
								ptRefreshView.setMode(PullToRefreshView.Mode.BOTH);
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onErr(String errMsg) {
						Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
						// A failed pull-up undoes its increment, so the next pull-up asks for the
						// same page. For example, pageIndex 2 becomes 3 on request and returns to
						// 2 on failure.
						if (mOpera == 2)
							pageIndex--;
						if (ptRefreshView != null)
							ptRefreshView.onRefreshComplete();
					}
				});

	}

	// ----------ui----------

	private MyCommentAdapter adapter;
	private ListView list_view;

	private PullToRefreshListView ptRefreshView;
	private int totalItems;
	private OKHttpParam param;
	private static final int HANDLE_REFRESH_COMPLETE = 1;
}

/*
 * Lists the current user's posts in a pull-to-refresh list, 10 per page, with the same first-load,
 * pull-down and pull-up modes kept in mOpera. Unlike the comment screen, requestComments clears
 * the rows and resets the page before sending. The callback flattens the grouped records and
 * appends them. A long press on a row opens a confirmation dialog, and deleteComment then removes
 * the post on the server before removing it from the list. The top-right button opens
 * PublishTextActivity.
 */
package com.privavio.app.view.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.model.NewsModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.UIBase;
import com.privavio.app.view.fragment.fragment.adapter.MyPostAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPostActivity extends UIBase implements View.OnClickListener,
		PullToRefreshView.OnRefreshListener2 {

	public static final String TAG = "MyPostActivity";
	private RelativeLayout re_back, home_chat_win;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyPostActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the comment screen's layout, which must also contain the home_chat_win and
		// imageView views looked up in initView.
		setContentView(R.layout.activity_my_comment);

		initView();

		news = new ArrayList<NewsEntity>();
		mAdapter = new MyPostAdapter(news, this);
		list_view.setAdapter(mAdapter);
		list_view.setDivider(null);
		list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh list puts a header row before the data
				if (news != null && news.size() > 0)
					deleteAlert(news.get(position - 1));
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// mOpera is still 0 here, so this is the first load of page 1.
		requestComments(mOpera);
	}

	private TextView top_view;
	private ImageView top_right_img;

	private void initView() {
		re_back = (RelativeLayout) findViewById(R.id.re_back);
		re_back.setOnClickListener(this);
		ptRefreshView = (PullToRefreshListView) this
				.findViewById(R.id.home_pull_refresh_list);
		top_view = (TextView) findViewById(R.id.top_view);
		top_view.setText("我的发帖");
		top_right_img = (ImageView) findViewById(R.id.imageView);
		top_right_img.setImageResource(R.drawable.top_edit_img);
		home_chat_win = (RelativeLayout) findViewById(R.id.home_chat_win);
		home_chat_win.setOnClickListener(this);
		ptRefreshView.setOnRefreshListener(this);
		list_view = ptRefreshView.getRefreshableView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_back:
			finish();
			break;
		case R.id.home_chat_win:
			Intent intent = new Intent(MyPostActivity.this,
					PublishTextActivity.class);
			startActivity(intent);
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
		// No request is made when the list is empty or already holds totalItems rows; the message
		// only ends the spinner.
		if (news.size() == 0 || news.size() >= totalItems) {
			handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
			return;
		}
		requestComments(2);
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg.what == HANDLE_REFRESH_COMPLETE && ptRefreshView != null)
			ptRefreshView.onRefreshComplete();
	}

	private int mOpera = 0;
	private int pageSize = 10;
	private int pageIndex = 1;
	private List<NewsEntity> news;

	private void requestComments(int opera) {
		mOpera = opera;
		if (param == null) {
			param = OKHttpParam.builder();
		}
		// Rows are cleared before the request is sent, so if it fails the list stays empty until
		// the next refresh.
		if (mOpera == 1 || mOpera == 0) { // 下拉刷新， 或者第一次加载，数据清零
			news.clear();
			mAdapter.notifyDataSetChanged();
			pageIndex = 1;
		} else {
			pageIndex++;
		}
		param.put("pageIndex", pageIndex);
		param.put("pageSize", pageSize);

		// Only the paging fields go into the shared param; no user id is added here.
		OKHttp.post("http://api.example/?svc=post_bar&cmd=my_post", param.jsonParam(), TAG,
				new OKHttpUIHandler(NewsModel.class) {

					@Override
					public void onSuccess(Object model) {
						Log.e("OKHttpUIHandler", "onSuccess");
						if (ptRefreshView != null)
							ptRefreshView.onRefreshComplete();

						try {
							NewsModel m = (NewsModel) model;
							KKYUtil.log("OKHttpUIHandler", "帖子列表："
									+ m.getData());

							if (m.getData() != null
									&& m.getData().getRecordList().size() > 0) {
								List<List<NewsEntity>> listFather = m.getData()
										.getRecordList();
								// recordList holds groups of posts, flattened in order; for
								// example [[a, b], [c]] becomes [a, b, c].
								List<NewsEntity> listNewsEntity = new ArrayList<NewsEntity>();
								if (listFather != null && listFather.size() > 0) {
									for (int i = 0; i < listFather.size(); i++) {
										listNewsEntity.addAll(listFather.get(i));
									}
								}
								// totalItems changes only when a page has records, so an empty
								// response keeps the previous total.
								totalItems = Integer.parseInt(m.getData()
										.getTotalItem());
								news.addAll(listNewsEntity);
								mAdapter.notifyDataSetChanged();
								ptRefreshView.setMode(PullToRefreshView.Mode.BOTH);
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onErr(String errMsg) {
						Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
						// A failed pull-up steps pageIndex back, so the next pull-up requests the
						// same page again.
						if (mOpera == 2)
							pageIndex--;
						if (ptRefreshView != null)
							ptRefreshView.onRefreshComplete();
					}
				});

	}

	// ----------ui----------

	private MyPostAdapter mAdapter;
	private ListView list_view;

	private PullToRefreshListView ptRefreshView;
	private int totalItems;
	private OKHttpParam param;
	private static final int HANDLE_REFRESH_COMPLETE = 1;

	/**
	 * Only the positive button deletes; the negative button just closes the dialog.
	 */
	private void deleteAlert(final NewsEntity commentEntity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除发帖");
		builder.setMessage("确定要删除发布的帖子吗？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteComment(commentEntity);
			}
		});
		builder.show();

	}

	private void deleteComment(final NewsEntity commentEntity) {
		// A fresh param object is built so the id does not end up in the shared paging param used
		// by requestComments.
		OKHttpParam param = OKHttpParam.builder();
		param.put("id", commentEntity.getPid());

		OKHttp.post("http://api.example/?svc=post_topic&cmd=drop", param.jsonParam(), TAG,
				new OKHttpUIHandler(OKHttpResponseModel.class) {

					@Override
					public void onSuccess(Object model) {
						// The row is removed only after the server confirms, and it is located in
						// news by equals.
						news.remove(commentEntity);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onErr(String errMsg) {
						// On failure the row stays in the list and the error is only logged.
						KKYUtil.log("deleteComment errMsg >> " + errMsg);
					}
				});

	}
}

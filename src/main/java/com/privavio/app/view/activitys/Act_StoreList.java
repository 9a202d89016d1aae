/*
 * Shows stores matching the keyword passed under "key", loading one page per request and appending
 * rows as the list scrolls to its bottom. search and onScroll share isLoading and m_CurrentPage: a
 * scroll at the bottom advances the page and sends a request. The reply either appends rows and
 * reopens loading or, on an empty page, removes the footer and keeps loading closed. Tapping a
 * store opens its store screen.
 */
package com.privavio.app.view.activitys;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.huobao.zhangying.R;
import com.privavio.app.model.entity.StoreList;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.view.activitys.store.Act_Store;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class Act_StoreList extends HuobaoBaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	private ListView listview;
	private Adapter_StoreList adapter;
	private int m_CurrentPage = 1; // 下载页数
	private boolean isLoading = false; // 解决多次访问
	private View footView;
	private TextView footMsg;
	private String key;

	@Override
	protected int getContentView() {
		return R.layout.layout_listview;
	}

	@Override
	protected String getTitleText() {
		return "店铺";
	}

	@Override
	protected void init() {
		listview.setOnItemClickListener(this);
		
		key = getIntent().getStringExtra("key");
		footView = LayoutInflater.from(context).inflate(
				R.layout.item_footview, null);
		footMsg = (TextView) footView.findViewById(R.id.tv_message);
		listview.setDivider(getResources().getDrawable(R.mipmap.line));
		listview.setDividerHeight(1);
		listview.addFooterView(footView);
		adapter = new Adapter_StoreList(context);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(this);
		search(true);
	}

	/**
	 * isLoading is set before sending so scroll events fired while the request is pending do not
	 * start another.
	 */
	private void search(boolean isshowDialog) {
		isLoading = true;
		Map<String, String> map = HttpUtil.getParams("app", "search", "act",
				"storelist", "keyword", key, "page", m_CurrentPage + "");
		Http.getInstant().sendRequest(context, isshowDialog, map, new HttpListener() {
					@Override
					public void onHttpSuccess(String result) {
						List<StoreList> list = JSON.parseArray(
								JSON.parseObject(result).getString("retval"),
								StoreList.class);
						// An empty page marks the end: the footer goes and isLoading stays true,
						// so no further pages are requested.
						if (list == null || list.size() == 0) {
							listview.removeFooterView(footView);
							isLoading = true;
						} else {
							adapter.addAll(list);
							isLoading = false;
						}
					}

					@Override
					public void onHttpError(String error) {
						// The page counter rolls back so the next bottom scroll asks for the same
						// page again; after a failed first page it drops to 0 and the retry
						// requests page 1.
						m_CurrentPage--;
						isLoading = false;
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The footer is included in totalItemCount, so this holds once the footer is on screen, or
		// the last row once the footer has been removed.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount) { // 到达底部
			if (!isLoading) {
				isLoading = true;
				m_CurrentPage++;
				search(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the adapter count belong to the footer and are ignored.
		if (position >= adapter.getCount()) {
			return;
		}
		String store_id = adapter.getItem(position).getStore_id();
		Intent intent = new Intent(this, Act_Store.class);
		// The store id is passed under the "id" extra.
		intent.putExtra("id", store_id);
		startActivity(intent);
	}
}

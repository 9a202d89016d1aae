/*
 * Lists goods search results filtered by category, keyword, genre, properties, brand and price,
 * read from the launching intent and later from onActivityResult. getData sends the current
 * filters and page. Page 1 replaces the adapter rows, later pages append, and scrolling to the
 * footer requests the next page. isLoading gates those scroll requests, and requestSeq lets only
 * the newest request's reply count, so switching tabs while a page is loading discards the older
 * reply. The genre tabs override the intent genre through tempgenre and restart from page 1.
 */
package com.privavio.app.view.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huobao.zhangying.R;
import com.privavio.app.adapter.Adapter_SearchProgectList;
import com.privavio.app.model.entity.SearchProgectList;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.utils.SkipUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

//搜索条列表
public class Act_Search_Progect_List extends HuobaoBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {

	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.tv_search)
	private TextView tv_search;
	@ViewInject(R.id.tv_zonghe)
	private TextView tv_zonghe;
	@ViewInject(R.id.tv_shaixuan)
	private TextView tv_shaixuan;
	@ViewInject(R.id.tv_1)
	private TextView tv_zhipi;
	@ViewInject(R.id.tv_2)
	private TextView tv_liutong;
	@ViewInject(R.id.tv_3)
	private TextView tv_daili;
	private Adapter_SearchProgectList adapter;
	private TextView footViewTextView;
	private String cate_id;
	private String keyword;
	private String genre;
	private String props;
	private String brand;
	private String price;
	/**
	 * Genre chosen by a tab; when set it is sent instead of genre, and when null the request falls
	 * back to genre.
	 */
	private String tempgenre;

	@Override
	protected int getContentView() {
		return R.layout.layout_search_progect_list;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	/**
	 * 分页机制
	 */
	private int m_CurrentPage = 1; //下载页数
	/**
	 * Starts true so scroll callbacks fired during layout cannot request page 2 before the first
	 * page arrives.
	 */
	private boolean isLoading = true; //解决多次访问
	/**
	 * Incremented for each request; a reply whose captured number differs from it is ignored.
	 */
	private int requestSeq = 0;

	@Override
	protected void init() {


		tv_search.setOnClickListener(this);
		listview.setOnScrollListener(this);
		tv_shaixuan.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		tv_zonghe.setOnClickListener(this);
		tv_zhipi.setOnClickListener(this);
		tv_liutong.setOnClickListener(this);
		tv_daili.setOnClickListener(this);

		mAbTitleBar.setVisibility(View.GONE);

		getIntentData();
		addFootView();
		adapter = new Adapter_SearchProgectList(context);
		adapter.setGenre(genre);
		listview.setAdapter(adapter);
		getData(true);
	}


	private void getData(boolean isShowDialog) {
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("app", "search");
		// Empty or null filters are left out of the request entirely rather than sent as blank
		// values.
		if (!TextUtils.isEmpty(cate_id)) {
			map.put("cate_id", cate_id);
		}
		if (!TextUtils.isEmpty(keyword)) {
			map.put("keyword", keyword);
		}
		if (!TextUtils.isEmpty(tempgenre)) {
			map.put("genre", tempgenre);
		} else if (!TextUtils.isEmpty(genre)) {
			map.put("genre", genre);
		}
		if (!TextUtils.isEmpty(props)) {
			map.put("props", props);
		}
		if (!TextUtils.isEmpty(brand)) {
			map.put("brand", brand);
		}
		if (!TextUtils.isEmpty(price)) {
			map.put("price", price);
		}
		map.put("page", "" + m_CurrentPage);
		// The callback compares its captured number with the field. For example, if a tab tap
		// sends request 3 while page 2 (request 2) is in flight, request 2's reply is dropped.
		final int seq = ++requestSeq;
		LogUtil.e(map.toString());
		Http.getInstant().sendRequest(context, isShowDialog, map, new HttpListener() {
			@Override
			public void onHttpSuccess(String result) {
				if (seq != requestSeq) {
					return;
				}
				List<SearchProgectList> list = JSON.parseArray(JSON.parseObject(result).getString("retval"), SearchProgectList.class);
				// Page 1 replaces the rows, also when it is empty; later pages are appended.
				if (m_CurrentPage == 1) {
					adapter.clear();
				}
				if (list == null || list.size() == 0) {
					// An empty page keeps isLoading true, so onScroll stops requesting until a
					// later request returns rows; the footer text marks the end.
					isLoading = true;
					footViewTextView.setText("加载完成");
				} else {
					adapter.addAll(list);
					isLoading = false;
				}
			}

			@Override
			public void onHttpError(String error) {
				if (seq != requestSeq) {
					return;
				}
				// A failed later page rolls the counter back and reopens loading so the next
				// scroll retries it; a failed page 1 leaves isLoading true.
				if (m_CurrentPage > 1) {
					m_CurrentPage--;
					isLoading = false;
				}
			}
		});
	}

	public void onBackClick(View v) {
		finish();
	}


	private void addFootView() {
		// The footer is added in init before setAdapter, and its text changes when a page comes
		// back empty.
		View footview = LayoutInflater.from(this).inflate(R.layout.item_footview, null);
		footViewTextView = (TextView) footview.findViewById(R.id.tv_message);
		listview.addFooterView(footview);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		cate_id = intent.getStringExtra("cate_id");
		keyword = intent.getStringExtra("keyword");
		genre = intent.getStringExtra("genre");
		props = intent.getStringExtra("props");
		brand = intent.getStringExtra("brand");
		price = intent.getStringExtra("price");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// The footer counts in totalItemCount, so this fires once the footer row is visible. For
		// example, with 10 rows plus the footer, first 3 and visible 8 give 3 + 8 = 11, which
		// equals the total.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (!isLoading) {
				isLoading = true;
				m_CurrentPage++;
				getData(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The footer sits at the position just after the last row (10 rows put it at 10), so taps
		// on it are skipped.
		if (position != adapter.getCount()) {
			SkipUtils.seeDetail(context, ((SearchProgectList) adapter.getItem(position)).goods_id, ((SearchProgectList) adapter.getItem(position)).default_image);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tabs 1, 2 and 3 send genre "2", "1" and "3", and the combined tab clears the
			// override. Each resets to page 1 so the reply replaces the rows.
			case R.id.tv_1:
				m_CurrentPage = 1;
				tempgenre = "2";
				getData(true);
				break;
			case R.id.tv_2:
				m_CurrentPage = 1;
				tempgenre = "1";
				getData(true);
				break;
			case R.id.tv_3:
				m_CurrentPage = 1;
				tempgenre = "3";
				getData(true);
				break;
			case R.id.tv_zonghe:
				m_CurrentPage = 1;
				tempgenre = null;
				getData(true);
				break;
			case R.id.tv_search:
				Intent intent = new Intent(this, Act_Search.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result for request code 1 with RESULT_OK is handled; missing extras keep the
		// current filter value.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data.getStringExtra("cate_id") != null) {
				cate_id = data.getStringExtra("cate_id");
			}
			if (data.getStringExtra("genre") != null) {
				genre = data.getStringExtra("genre");
			}
			if (data.getStringExtra("props") != null) {
				props = data.getStringExtra("props");
			}
			if (data.getStringExtra("brand") != null) {
				brand = data.getStringExtra("brand");
			}
			if (data.getStringExtra("price") != null) {
				price = data.getStringExtra("price");
			}

			m_CurrentPage = 1;
			// The adapter receives the base genre, not the tab override.
			adapter.setGenre(genre);
			getData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

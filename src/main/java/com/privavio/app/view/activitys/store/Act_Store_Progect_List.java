/*
 * Shows a store's goods in a two-column grid and loads them page by page from the server. init
 * sets up the grid and reads the store id, category id and keyword from the launching intent. It
 * then fetches page 1 with a progress dialog; later pages load without a dialog when scrolling
 * stops at the last item. The scroll listener and the request callbacks share m_CurrentPage and
 * isLoading, which keep to one request at a time. Tapping an item opens its detail screen with the
 * item's goods id and default image.
 */
package com.privavio.app.view.activitys.store;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.utils.SkipUtils;
import com.privavio.app.view.activitys.HuobaoBaseActivity;
import com.privavio.app.view.activitys.store.entity.StoreProgect;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 商品列表
 */

public class Act_Store_Progect_List extends HuobaoBaseActivity  implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.gridview)
	private PageGridView gridView;
	private Adapter_Store_shangpin_list adapter;
	private int m_CurrentPage = 1;
	private String storeId;
	private String cate_id ;
	private String keyword;
	private boolean isLoading = false;
	@Override
	protected int getContentView() {
		return R.layout.layout_store_progect_list;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void init() {
		gridView.setOnItemClickListener(this);
		gridView.setNumColumns(2);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(15);
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.item_footview, null);
		// Only the idle state is acted on, so a fling past the end starts at most one request once
		// it settles, and isLoading blocks more until that request returns.
		gridView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 if (scrollState == SCROLL_STATE_IDLE) {
		                // 滚动到底部且当前没有在加载时，加载下一页
		                if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {
		                    // Raised before the request and lowered again only if it fails, so
		                    // each trip to the bottom asks for the next page not yet loaded.
		                    m_CurrentPage++;
		                    getData(false);
		                }
		            }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
				}
				
			}
			
		});
		adapter = new Adapter_Store_shangpin_list(context);
		gridView.setAdapter(adapter);
		
		// The intent extras must be read before getData, because the first request sends storeId,
		// cate_id and keyword.
		getIntentData();
		
		// Passing true shows the request dialog only for this first page; pages loaded by
		// scrolling pass false.
		getData(true);
		
	}

	
	/**
	 * 获得intent传值
	 */
	private void getIntentData() {

		Intent intent = getIntent();
		storeId = intent.getStringExtra("id");
		
		cate_id = intent.getStringExtra("cate_id");
		keyword = intent.getStringExtra("keyword");
	}

	private void getData(boolean isshowDialog) {
		// Set before sending, so the scroll listener skips further loads while this request is
		// pending.
		isLoading =true;
		gridView.updateFooter(View.VISIBLE);
		Map<String, String> map = HttpUtil.getParams("app", "store", "act", "goods", "id", storeId, 
				"cate_id", cate_id , "keyword", keyword, "price" , "", "page", m_CurrentPage + "");
		
		Http.getInstant().sendRequest(context, isshowDialog, map, new HttpListener() {

			@Override
			public void onHttpSuccess(String result) {
				// The response's retval object carries both the store title and the goods_list
				// array, which fastjson maps onto StoreProgect by field name.
				JSONObject jsonObject = JSON.parseObject(result).getJSONObject("retval");
				String s_title = jsonObject.getString("s_title");
				List<StoreProgect> list = JSON.parseArray(jsonObject.getString("goods_list"), StoreProgect.class);
				// Each page is appended to the adapter, so the grid grows as pages arrive.
				adapter.addAll(list);
				// getTitleText returns null, so the title bar text comes from this response's
				// s_title.
				mAbTitleBar.setTitleText(s_title);
				gridView.updateFooter(View.GONE);
				// An empty or missing page leaves isLoading true, which stops any further page
				// requests for the rest of this screen's life.
				if(list !=null&& list.size() !=0){
					isLoading = false;
				}
			}

			@Override
			public void onHttpError(String errormsg) {
				// Undoes the scroll listener's increment, so the next bottom scroll asks for the
				// same page again; page 1 is not lowered. Example: page 3 fails, m_CurrentPage
				// drops back to 2, and the next scroll requests 3 again.
				if (m_CurrentPage > 1) {
					m_CurrentPage--;
				}
				gridView.updateFooter(View.GONE);
				isLoading = false;
			}

		});

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String goods_id =adapter.getItem(position).goods_id;
		
		SkipUtils.seeDetail(context,goods_id,adapter.getItem(position).default_image);
	}
}

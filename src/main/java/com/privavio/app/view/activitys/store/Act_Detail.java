/*
 * Shows one product's detail screen from the "id", "image" and "storeId" extras in its launch
 * intent. init checks for an id, wires the bottom-bar clicks and calls getDetail, which requests
 * the product and fills goodsData, storeData and cartData from the response. Only after that does
 * it build the two snap pages and hand them to pagelayout. Click handlers read those three fields,
 * so they depend on a load having finished. While the activity lives it stays registered on
 * EventBus, and any String event reloads the detail through editGouwucheSuccess.
 */
package com.privavio.app.view.activitys.store;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.goodsdetail_page.GoodsDetailPage;
import com.privavio.app.goodsdetail_page.TuwenPage;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.snapscrollview.McoySnapPageLayout;
import com.privavio.app.view.C2CConversationManager;
import com.privavio.app.view.Main;
import com.privavio.app.view.activitys.Act_Tuwenxiangqing;
import com.privavio.app.view.activitys.DaiLiActivity;
import com.privavio.app.view.activitys.HuobaoBaseActivity;
import com.privavio.app.view.activitys.store.entity.DetailCart_data;
import com.privavio.app.view.activitys.store.entity.DetailGoodsData;
import com.privavio.app.view.activitys.store.entity.DetailStoreData;
import com.privavio.app.view.activitys.store.entity.Detail_images;
import com.privavio.app.view.activitys.store.entity.Detail_specs;
import com.privavio.app.view.activitys.store.entity.Detailprice_intervals;
import com.privavio.app.view.activitys.store.entity.Detailprops;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class Act_Detail extends HuobaoBaseActivity implements View.OnClickListener{
	/*
	 * 传入参数: id = 商品 的 id , image=id对应的商品的图片
	 * */
	private DetailCart_data cartData;
	/**
	 * Filled by each successful getDetail response and null before the first one, like goodsData
	 * and cartData.
	 */
	private DetailStoreData storeData;
	private DetailGoodsData goodsData;
	private String goodsId;
	@ViewInject(R.id.flipLayout)
	private McoySnapPageLayout pagelayout;
	private GoodsDetailPage goodsDetailPage;
	private TuwenPage tuwenPage;
	@ViewInject(R.id.tv_gouwuche_num)
	private TextView tv_gouwuche_num;
	@ViewInject(R.id.gouwuche_view)
	private View gouwuche_view;
	/**
	 * Taken from the launch intent, but the tv_daili click replaces it with the loaded goods'
	 * store_id before use.
	 */
	private String storeId;
	private String default_img;
	@ViewInject(R.id.tv_jinhuozhe)
	private TextView tv_jinhuozhe;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	private TextView tv_daili;
	@ViewInject(R.id.tv_dinggou)
	private TextView tv_dinggou;
	@ViewInject(R.id.tv_tel)
	private TextView tv_tel;
	@ViewInject(R.id.tv_kefu)
	private TextView tv_kefu;

	@Override
	protected int getContentView() {
		return R.layout.layout_detail_scrollpage;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in init so the bus keeps no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void init() {
		// Registered before the id check, so even an activity that finishes at once is later
		// unregistered in onDestroy.
		EventBus.getDefault().register(this);
		goodsId = getIntent().getStringExtra("id");
		default_img = getIntent().getStringExtra("image");
		storeId=getIntent().getStringExtra("storeId");
		if (goodsId == null) {
			// Duration 0 is Toast.LENGTH_SHORT; without an id there is nothing to request, so the
			// screen closes.
			Toast.makeText(context, "传入goodsid", 0).show();
			finish();
		} else {
			tv_daili= (TextView) findViewById(R.id.tv_daili);
			tv_daili.setOnClickListener(this);
			// The cart shortcut is hidden here and nothing in this class shows it again.
			gouwuche_view.setVisibility(View.GONE);
			tv_tel.setOnClickListener(this);
			tv_save.setOnClickListener(this);
			gouwuche_view.setOnClickListener(this);
			tv_jinhuozhe.setOnClickListener(this);
			tv_dinggou.setOnClickListener(this);
			tv_kefu.setOnClickListener(this);
			getDetail();
		}
	}


	private void getDetail() {
		Map<String, String> map = HttpUtil.getParams("app", "goods", "id",
				goodsId);
		Http.getInstant().sendRequest(context, map, new HttpListener() {
			@Override
			public void onHttpSuccess(String result) {
				JSONObject jsonObject = JSON.parseObject(result);
				// All payload parts sit under "retval": good_data, store_data and cart_data.
				jsonObject = jsonObject.getJSONObject("retval");
				JSONObject good_data = jsonObject.getJSONObject("good_data");
				goodsData = JSON.parseObject(good_data.toString(),
						DetailGoodsData.class);

				// The nested arrays are parsed one by one from good_data's raw strings and
				// assigned onto the object parsed from the whole of good_data.
				goodsData.price_intervals = JSON.parseArray(
						good_data.getString("price_intervals"),
						Detailprice_intervals.class);// 区间价格

				goodsData._specs = JSON.parseArray(
						good_data.getString("_specs"), Detail_specs.class);// 规格

				goodsData._images = JSON.parseArray(
						good_data.getString("_images"), Detail_images.class);// 图片

				goodsData.props = JSON.parseArray(good_data.getString("props"),
						Detailprops.class);// 属性

				goodsData._spec_arr = JSON.parseArray(
						good_data.getString("_spec_arr"), String.class);// 规格所有种类

				// _spec_json is an array of arrays of string arrays. For example,
				// [[["a","b"],["c"]]] becomes one outer entry that holds two lists, ["a","b"] and
				// ["c"].
				List<List<List<String>>> lists = new ArrayList<>();
				JSONArray _spec_json = good_data.getJSONArray("_spec_json");
				for (int i = 0; i < _spec_json.size(); i++) {
					JSONArray array = _spec_json.getJSONArray(i);
					List<List<String>> l = new ArrayList<>();
					for (int j = 0; j < array.size(); j++) {
						JSONArray jsonArray = array.getJSONArray(j);
						List<String> list = JSON.parseArray(
								jsonArray.toString(), String.class);
						l.add(list);
					}
					lists.add(l);
				}
				goodsData._spec_json = lists;// 所有规格组合

				JSONObject store_data = jsonObject.getJSONObject("store_data");
				storeData = JSON.parseObject(store_data.toString(),
						DetailStoreData.class);
				JSONObject cart_data = jsonObject.getJSONObject("cart_data");
				cartData = JSON.parseObject(cart_data.toString(),
						DetailCart_data.class);
				// For goods id "2" the two action buttons are disabled and their text is set to
				// white.
				if(goodsId.equals("2")){
					tv_jinhuozhe.setEnabled(false);
					tv_dinggou.setEnabled(false);
					tv_jinhuozhe.setTextColor(Color.WHITE);
					tv_dinggou.setTextColor(Color.WHITE);
				}
				// Genre "3" hides tv_jinhuozhe (INVISIBLE keeps its space in the layout) and
				// relabels tv_dinggou.
				if(goodsData.genre.equals("3")){
					tv_jinhuozhe.setVisibility(View.INVISIBLE);
					tv_dinggou.setText("咨询代理");
				}
				mAbTitleBar.setTitleText(goodsData.goods_name);
				// cart_num is passed as a String, so setText takes it as text, not as a resource
				// id.
				tv_gouwuche_num.setText(cartData.cart_num);
				// An is_collect of 0 picks the normal icon; any other value picks the pressed one.
				int i = goodsData.is_collect == 0 ? R.mipmap.icon7
						: R.mipmap.icon7_press;
				tv_save.setCompoundDrawablesWithIntrinsicBounds(0, i, 0, 0);
				// The pages are rebuilt on every reload, so an EventBus-triggered refresh replaces
				// both with pages built from the fresh data.
				goodsDetailPage = new GoodsDetailPage(Act_Detail.this,
						getLayoutInflater().inflate(R.layout.layout_detail_page,
								null), mAbTitleBar, goodsData, storeData,
						cartData);
				tuwenPage = new TuwenPage(
						Act_Detail.this,
						getLayoutInflater().inflate(
								R.layout.layout_tuwenxiangqing_page, null),
						mAbTitleBar, goodsData, storeData, cartData);
				pagelayout.setSnapPages(goodsDetailPage, tuwenPage);
			}

			@Override
			public void onHttpError(String error) {
				// Any request failure closes the screen, because no partial detail can be shown.
				finish();
			}
		});
	}

	private void onTelClick() {
		if(storeData.tel != null){
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Uri uri = Uri.parse("tel:" + storeData.tel);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gouwuche_view:
			Intent intent = new Intent(this, Main.class);
			// REORDER_TO_FRONT brings a running Main to the top instead of stacking a new one. The
			// event is posted before the start call, and this screen then closes.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			EventBus.getDefault().post("ShowGouwuche");
			startActivity(intent);
			finish();
			break;
		// Same target and extras as the tv_jinhuozhe case, with the whole goodsData and the
		// current cart count.
		case R.id.llyt_spec:
			Intent in = new Intent(Act_Detail.this,
					Act_Select_GuigeAndNum.class);
			in.putExtra("data", goodsData);
			in.putExtra("gouwuche", cartData.cart_num);
			startActivity(in);
			break;
		case R.id.tv_tuwen_detail:
			Intent intent1 = new Intent(this, Act_Tuwenxiangqing.class);
			intent1.putExtra("data", goodsData);
			intent1.putExtra("storeData", storeData);
			intent1.putExtra("cartData", cartData);
			intent1.putExtra("id", goodsData.goods_id);
			intent1.putExtra("description", goodsData.description);
			// The lists are cast to Serializable so putExtra takes them as Serializable extras.
			intent1.putExtra("images", (Serializable) goodsData._images);
			intent1.putExtra("props", (Serializable) goodsData.props);
			startActivity(intent1);
			break;
		case R.id.tv_kefu:
			showC2CListWin();
			break;
		case R.id.tv_tel:
			onTelClick();
			break;
		case R.id.tv_save:
			save();
			break;
		case R.id.tv_jinhuozhe:
			Intent in1 = new Intent(Act_Detail.this,
					Act_Select_GuigeAndNum.class);
			in1.putExtra("data", goodsData);
			in1.putExtra("gouwuche", cartData.cart_num);
			startActivity(in1);
			break;
		case R.id.tv_daili:
			// 找代理
			Intent intent2 = new Intent(this, DaiLiActivity.class);
			// The id from the loaded goods is used instead of the one the screen was launched
			// with.
			storeId=goodsData.store_id;
			intent2.putExtra("store_id", storeId);
			intent2.putExtra("goodsId", goodsId);
			startActivity(intent2);
			break;
		}
	}
	public void showC2CListWin() {
		Intent c2cList = new Intent(this, C2CConversationManager.class);
		startActivity(c2cList);
	}
	/**
	 * Any String posted on the bus lands here, whatever its content, and triggers a full reload.
	 */
	@Subscribe
	public void editGouwucheSuccess(String message) {
		getDetail();
	}

	private void save() {
		// Sends the collect action for the loaded goods id, so it needs goodsData to be present.
		Map<String, String> map = HttpUtil.getParams("app", "goods", "act",
				"goodscollect", "id", goodsData.goods_id);
		Http.getInstant().sendRequest(context, map, new HttpListener() {
			@Override
			public void onHttpSuccess(String result) {
				JSONObject jsonObject = JSON.parseObject(result);
				// The server's "retval" text is shown as is.
				Toast.makeText(context,
						jsonObject.getString("retval"), 0).show();
				// The pressed icon is set after any successful response, whatever the returned
				// message says.
				tv_save.setCompoundDrawablesWithIntrinsicBounds(0,
						R.mipmap.icon7_press, 0, 0);
			}

			@Override
			public void onHttpError(String error) {
			}
		});
	}
}

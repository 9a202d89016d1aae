/*
 * Fills the product section of the goods detail screen from the goods, store and cart data given
 * to the constructor. The constructor finds the views in initView, and only then does init attach
 * click listeners and run showDetail, since both depend on those views. showDetail records the
 * product in the viewed-history table, then fills the specs, price, stock, store badges, image
 * carousel and the price tier rows. The McoySnapPage methods report scroll state from the product
 * scroll view, and onClick opens the spec selector, the store or the rich detail screen.
 */
package com.privavio.app.goodsdetail_page;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.titlebar.AbTitleBar;
import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.snapscrollview.McoyScrollView;
import com.privavio.app.snapscrollview.McoySnapPageLayout;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.view.activitys.Act_Tuwenxiangqing;
import com.privavio.app.view.activitys.store.Act_Select_GuigeAndNum;
import com.privavio.app.view.activitys.store.Act_Store;
import com.privavio.app.view.activitys.store.entity.DetailCart_data;
import com.privavio.app.view.activitys.store.entity.DetailGoodsData;
import com.privavio.app.view.activitys.store.entity.DetailStoreData;
import com.privavio.app.view.activitys.store.entity.Detailprice_intervals;
import com.privavio.app.view.activitys.store.entity.MySeeHistory;
import com.privavio.app.widget.CircleFlowIndicator;
import com.privavio.app.widget.ViewFlow;

import java.io.Serializable;

import org.xutils.DbManager;
import org.xutils.x;

public class GoodsDetailPage implements McoySnapPageLayout.McoySnapPage,
		View.OnClickListener {

	// ==============================================FIELDS======================================
	private TextView tv_tuwen_detail;
	private Activity context;
	private View rootView;
	private AbTitleBar mAbTitleBar;
	private DetailGoodsData goodsData;
	private DetailStoreData storeData;
	private DetailCart_data cartData;
	private TextView tv_storename;
	private TextView tv_store_jifen;
	private View view_store;
	private View gouwuche_view;
	private TextView tv_shiti;
	private TextView tv_qiye;
	private TextView tv_chengxin;
	private TextView tv_seenum;
	private TextView btn_go_store;
	private TextView tv_kucunnum;
	private LinearLayout llyt_spec;
	private TextView tv_price;
	private TextView btn_all_progect;
	private LinearLayout llyt_price;
	private TextView tv_spec;
	private String goodsId;
	private TextView tv_second_name;
	private TextView tv_name;

	/**
	 * Container that the image adapter resizes to fit each loaded picture.
	 */
	private RelativeLayout rtly;
	private ViewFlow m_ViewFlow;

	private String default_img;
	private LinearLayout llyt_guige;
	private CircleFlowIndicator m_CircleFlowIndicator;

	/**
	 * Scroll view queried by isAtBottom and handed to the ViewFlow.
	 */
	private McoyScrollView mcoyScrollView = null;

	private ImageView imageview;

	private CircleFlowIndicator viewflowindic;

	public GoodsDetailPage(Activity context, View rootView,
			AbTitleBar mAbTitleBar, DetailGoodsData goodsData,
			DetailStoreData storeData, DetailCart_data cartData) {
		this.context = context;
		this.rootView = rootView;
		this.mAbTitleBar = mAbTitleBar;
		this.goodsData = goodsData;
		this.storeData = storeData;
		this.cartData = cartData;
		goodsId = goodsData.goods_id;
		initView();
		init();
	}

	// ==============================================METHOD======================================
	private void initView() {
		mcoyScrollView = (McoyScrollView) rootView
				.findViewById(R.id.product_scrollview);
		view_store = rootView.findViewById(R.id.view_store);
		tv_spec = (TextView) rootView.findViewById(R.id.tv_spec);
		llyt_spec = (LinearLayout) rootView.findViewById(R.id.llyt_spec);
		llyt_guige = (LinearLayout) rootView.findViewById(R.id.llyt_guige);
		m_CircleFlowIndicator = (CircleFlowIndicator) rootView
				.findViewById(R.id.viewflowindic);

		rtly = (RelativeLayout) rootView.findViewById(R.id.rtly);
		viewflowindic = (CircleFlowIndicator) rootView
				.findViewById(R.id.viewflowindic);
		m_ViewFlow = (ViewFlow) rootView.findViewById(R.id.viewflow);

		btn_all_progect = (TextView) rootView.findViewById(R.id.btn_all_progect);

		btn_go_store = (TextView) rootView.findViewById(R.id.btn_go_store);

		llyt_price = (LinearLayout) rootView.findViewById(R.id.llyt_price);

		tv_shiti = (TextView) rootView.findViewById(R.id.tv_shiti);
		tv_qiye = (TextView) rootView.findViewById(R.id.tv_qiye);
		tv_chengxin = (TextView) rootView.findViewById(R.id.tv_chengxin);

		tv_store_jifen = (TextView) rootView.findViewById(R.id.tv_store_jifen);
		tv_storename = (TextView) rootView.findViewById(R.id.tv_storename);
		imageview = (ImageView) rootView.findViewById(R.id.imageview);
		tv_tuwen_detail = (TextView) rootView.findViewById(R.id.tv_tuwen_detail);
		tv_kucunnum = (TextView) rootView.findViewById(R.id.tv_kucunnum);
		tv_seenum = (TextView) rootView.findViewById(R.id.tv_seenum);

		tv_price = (TextView) rootView.findViewById(R.id.tv_price);
		tv_second_name = (TextView) rootView.findViewById(R.id.tv_second_name);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		gouwuche_view = rootView.findViewById(R.id.gouwuche_view);
		
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	/**
	 * Always true: the page is reported as at its top whatever its scroll position.
	 */
	@Override
	public boolean isAtTop() {
		return true;
	}

	/**
	 * Compares the visible bottom edge with the content's height. For example, scrollY 400 plus
	 * height 800 is at least 1200 of content, so the result is true.
	 */
	@Override
	public boolean isAtBottom() {
		int scrollY = mcoyScrollView.getScrollY();
		int height = mcoyScrollView.getHeight();
		int scrollViewMeasuredHeight = mcoyScrollView.getChildAt(0)
				.getMeasuredHeight();
		if ((scrollY + height) >= (scrollViewMeasuredHeight)) {
			return true;
		}
		return false;
	}

	/**
	 * Runs once from init. Because tv_spec uses append, a second call would add the spec text
	 * twice.
	 */
	private void showDetail() {
		saveSeeHistory(goodsData.default_image);
		if (goodsData._spec_arr == null || goodsData._spec_arr.size() == 0) {
			llyt_spec.setVisibility(View.GONE);
		} else {
			llyt_spec.setVisibility(View.VISIBLE);
			// With spec name "Color" and values ["red", "blue"], the text reads "Color:red blue ".
			tv_spec.append(goodsData.spec_name_1 + ":");
			for (String str : goodsData._spec_arr) {
				tv_spec.append(str + " ");
			}
		}
		tv_name.setText(goodsData.goods_name);
		tv_second_name.setText(goodsData.goods_subname);
		// A unit remark is shown in parentheses after the unit only when it is non-empty.
		if (goodsData.unit_remark.equals("")) {
			tv_price.setText("价格￥" + goodsData.price + goodsData.unit);
		} else {
			tv_price.setText("价格￥" + goodsData.price + goodsData.unit + "("
					+ goodsData.unit_remark + ")");
		}
		tv_seenum.setText(goodsData.views + "人看过");
		tv_kucunnum.setText("库存 " + goodsData._stock);

		ImageUtils.loadimg(imageview, storeData.store_logo);
		tv_storename.setText(storeData.store_name);
		tv_store_jifen.setText(storeData.credit_value);
		
		showViewFlow();
		showGuige();
		showRenzheng();
		// Genre "3" hides the price and tier containers after showGuige has already filled them.
		if (goodsData.genre.equals("3")) {
			showNoJinhuocheView();
		}
	}

	/**
	 * Inserts a history row only when no row has this goods_id yet, so repeated visits keep one
	 * entry. A database exception ends the method quietly, and showDetail carries on.
	 */
	private void saveSeeHistory(String img) {
		KKYApp application = (KKYApp) context.getApplication();
		try {
			DbManager db = x.getDb(application.daoConfig);
			long count = db.selector(MySeeHistory.class)
					.where("goods_id", "=", goodsData.goods_id).count();
			if (count == 0) {
				MySeeHistory sh = new MySeeHistory();
				sh.setDefault_img(img);
				sh.setGenre(goodsData.genre);
				sh.setGoods_id(goodsData.goods_id);
				sh.setGoods_name(goodsData.goods_name);
				sh.setPrice(goodsData.price);
				db.save(sh);
			}
		} catch (Exception e) {
		}
	}

	private void showNoJinhuocheView() {
		llyt_price.setVisibility(View.GONE);
		llyt_guige.setVisibility(View.GONE);
	}

	/**
	 * approve picks the icons for both tv_shiti and tv_qiye, and indemnity picks the icon for
	 * tv_chengxin. The "a" variants are used when the flag is false.
	 */
	private void showRenzheng() {
		if (storeData.approve) {
			tv_shiti
					.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.icon3, 0,
							0, 0);
			tv_qiye.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.icon2, 0, 0,
					0);
		} else {
			tv_shiti.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.icon3a, 0, 0, 0);
			tv_qiye.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.icon2a, 0, 0, 0);
		}
		if (storeData.indemnity) {
			tv_chengxin
					.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.icon1, 0,
							0, 0);
		} else {
			tv_chengxin.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.icon1a, 0, 0, 0);
		}
	}

	/**
	 * Clears the old rows first so the container holds only the rows built here.
	 */
	private void showGuige() {
		llyt_guige.removeAllViews();
		// With no intervals, one row shows "≥ 1" plus the unit. Its price runs from the base price
		// to index 1 of the last entry in the first _spec_json list.
		if (goodsData.price_intervals_count.equals("0")) {// 没有规格
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_guige, null);
			TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_number.setText("≥ 1 " + goodsData.unit);

			try {
				tv_price.setText("￥" + goodsData.price
						+ "--￥"
						+ goodsData._spec_json.get(0)
								.get(goodsData._spec_json.get(0).size() - 1)
								.get(1));
			} catch (Exception e) {
				tv_price.setText("￥" + goodsData.price);
			}
			llyt_guige.addView(view);
		} else {// 有规格
			// One row per interval. A max_count of 0 means open-ended, so min 10 gives "≥ 10" plus
			// the unit, while min 1 and max 9 give "1-9" plus the unit.
			for (Detailprice_intervals p : goodsData.price_intervals) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.item_guige, null);
				view.setPadding(10, 0, 10, 0);
				TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				if (p.max_count == 0) {
					tv_number.setText("≥ " + p.min_count + goodsData.unit);
				} else {
					tv_number.setText(p.min_count + "-" + p.max_count
							+ goodsData.unit);
				}
				tv_price.setText("￥" + p.price);
				llyt_guige.addView(view);
			}
		}
	}

	/**
	 * The side buffer equals the image count. The scroll view is handed to the ViewFlow with
	 * setViewGroup, and the automatic timer starts with a span of 5000.
	 */
	private void showViewFlow() {
		Detail_ImageAdapter_New imageadapter = new Detail_ImageAdapter_New(
				context, goodsData._images, rtly);
		m_ViewFlow.setAdapter(imageadapter);
		m_ViewFlow.setViewGroup(mcoyScrollView);
		m_ViewFlow.setTimeSpan(5000);
		m_ViewFlow.setSideBuffer(goodsData._images.size());
		m_ViewFlow.setFlowIndicator(m_CircleFlowIndicator);
		m_ViewFlow.startAutoFlowTimer();
	}

	protected void init() {
		llyt_spec.setOnClickListener(this);
		view_store.setOnClickListener(this);

		btn_go_store.setOnClickListener(this);
		btn_all_progect.setOnClickListener(this);
		tv_tuwen_detail.setOnClickListener(this);
		showDetail();
	}

	private void onGoStoreClick() {
		Intent intent = new Intent(context, Act_Store.class);
		intent.putExtra("id", storeData.store_id);
		context.startActivity(intent);
	}

	/**
	 * The store card, the go-to-store button and the all-products button all open Act_Store with
	 * the store id. The last two share onGoStoreClick through case fall-through.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_spec:// 规格
			Intent in = new Intent(context, Act_Select_GuigeAndNum.class);
			in.putExtra("data", goodsData);
			in.putExtra("gouwuche", cartData.cart_num);
			context.startActivity(in);
			break;
		case R.id.view_store:// 进入店铺
			Intent intent = new Intent(context, Act_Store.class);
			intent.putExtra("id", storeData.store_id);
			context.startActivity(intent);
			break;
		case R.id.btn_go_store:// 进入店铺
		case R.id.btn_all_progect:// 全部商品
			onGoStoreClick();
			break;
		case R.id.tv_tuwen_detail:// 更多图文详情
			// Reuses the intent variable declared in the view_store case, because it is in scope
			// across the switch block.
			intent = new Intent(context, Act_Tuwenxiangqing.class);
			intent.putExtra("data", goodsData);
			intent.putExtra("storeData", storeData);
			intent.putExtra("cartData", cartData);
			intent.putExtra("id", goodsData.goods_id);
			intent.putExtra("description", goodsData.description);// 描述
			// The Serializable casts select that putExtra overload, so the runtime list types must
			// be serializable.
			intent.putExtra("images", (Serializable) goodsData._images);// 图片列表
			intent.putExtra("props", (Serializable) goodsData.props);// 属性列表
			context.startActivity(intent);
			break;
		}
	}

}

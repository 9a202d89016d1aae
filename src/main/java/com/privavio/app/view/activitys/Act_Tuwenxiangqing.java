/*
 * Shows a goods detail screen with three swipeable tabs, built from goods, store, image and
 * property data passed in the launching Intent. init reads those extras, sets the collect icon
 * from the goods' collect flag, builds the tab fragments, and changes the bottom bar for genre "3"
 * goods. Taps go through onClick, which dials the store, sends a collect request, or closes the
 * screen. init reads fields of goodsdata without a null check, so the "data" extra must be
 * present.
 */
package com.privavio.app.view.activitys;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.sliding.AbSlidingTabView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.view.activitys.store.entity.DetailCart_data;
import com.privavio.app.view.activitys.store.entity.DetailGoodsData;
import com.privavio.app.view.activitys.store.entity.DetailStoreData;
import com.privavio.app.view.activitys.store.entity.Detail_images;
import com.privavio.app.view.activitys.store.entity.Detailprops;
import com.privavio.app.view.fragment.fragment.Tuwen_detail_Fragment;
import com.privavio.app.view.fragment.fragment.Tuwen_pinglun_Fragment;
import com.privavio.app.view.fragment.fragment.Tuwen_shuxing_Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class Act_Tuwenxiangqing extends HuobaoBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tabview)
	private AbSlidingTabView mAbSlidingTabView;
	@ViewInject(R.id.rtly_top)
	private RelativeLayout rtly_top;
	@ViewInject(R.id.tv_tel)
	private TextView tv_tel;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.tv_jinhuozhe)
	private TextView tv_jinhuozhe;
	@ViewInject(R.id.tv_dinggou)
	private TextView tv_dinggou;
	/**
	 * Filled once in init from the Intent extras. onTelClick later reads storeData for the phone
	 * number, and save reads goodsdata for the goods id.
	 */
	private DetailStoreData storeData;
	private DetailCart_data cartData;
	private DetailGoodsData goodsdata;
	private List<Detail_images> _images;
	private List<Detailprops> props;
	@Override
	protected int getContentView() {
		return R.layout.layout_tuwenxiangqing;
	}
	private String goodsid;
	/**
	 * Used for genre "3" goods. The two buttons become INVISIBLE rather than GONE, so they still
	 * take up their space in the bar, and the order button gets a new label.
	 */
	private void showNoJinhuocheView(){
		tv_jinhuozhe.setVisibility(View.INVISIBLE);
		tv_tel.setVisibility(View.INVISIBLE);
		tv_dinggou.setText("咨询代理");
	}
	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void init() {
		storeData = (DetailStoreData) getIntent().getSerializableExtra("storeData");
		cartData = (DetailCart_data) getIntent().getSerializableExtra("cartData");
		goodsdata = (DetailGoodsData) getIntent().getSerializableExtra("data");
		_images = (List<Detail_images>) getIntent().getSerializableExtra("images");
		props = (List<Detailprops>) getIntent().getSerializableExtra("props");
		goodsid = getIntent().getStringExtra("id");
		int press = R.mipmap.icon7;
		// An is_collect of 0 keeps the plain icon. Any other value shows the pressed icon.
		if (goodsdata.is_collect == 0){
			press = R.mipmap.icon7;
		}else{
			press = R.mipmap.icon7_press;
		}
		tv_save.setCompoundDrawablesWithIntrinsicBounds(0,press, 0, 0);
		String descr = getIntent().getStringExtra("description");
		rtly_top.setOnClickListener(this);
		mAbTitleBar.setVisibility(View.GONE);
		// The limit of 5 is more than the three tabs, so every tab fragment stays alive while the
		// user swipes.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(5);
		mAbSlidingTabView.setTabTextColor(Color.BLACK);
		mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
		mAbSlidingTabView.setTabPadding(20, 8 , 20, 8 );
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("图文详情");
		tabTexts.add("商品属性");
		tabTexts.add("商品评论");

		List<Fragment> mFragments = new ArrayList<Fragment>();//fragment集合

		// The order of fragments must match tabTexts: images first, then properties with the
		// description, then comments for goodsid.
		mFragments.add(Tuwen_detail_Fragment.getInstant(_images));
		mFragments.add(Tuwen_shuxing_Fragment.getInstant(props,descr));
		mFragments.add(Tuwen_pinglun_Fragment.getInstant(goodsid));
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		// Index 1 opens the middle tab, properties, first. The tab strip and its pager are both
		// set so they agree.
		mAbSlidingTabView.setCurrentItem(1);
		mAbSlidingTabView.getViewPager().setCurrentItem(1);
		mAbSlidingTabView.setTabPadding(20, 8 , 20, 8 );
		// equals is called on genre itself, so genre must be non-null here.
		if (goodsdata.genre.equals("3")){
			showNoJinhuocheView();
		}
		tv_tel.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_jinhuozhe.setOnClickListener(this);
		tv_dinggou.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.tv_tel:
				onTelClick();
				break;
			case R.id.tv_save:
				save();
				break;
			case R.id.rtly_top:
				this.finish();
				break;
		}
	}
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the
	 * call. When the store has no phone, the tap does nothing.
	 */
	private void onTelClick() {
		if (storeData.tel != null){
			String dd = "tel:" + storeData.tel;// 联系方式
			Uri uri = Uri.parse(dd);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		}
	}

	/**
	 * Posts the goods id to the goods collect action. On success it shows the server's retval text
	 * and switches the icon to pressed, whatever that text says. Errors are ignored and leave the
	 * icon as it was.
	 */
	private void save(){
		Map<String,String> map = HttpUtil.getParams("app","goods","act","goodscollect","id",goodsdata.goods_id);
		Http.getInstant().sendRequest(context,map,new HttpListener(){
			@Override
			public void onHttpSuccess(String result) {
				JSONObject jsonObject = JSON.parseObject(result);
				Toast.makeText(context,jsonObject.getString("retval"),Toast.LENGTH_SHORT).show();
				tv_save.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon7_press, 0, 0);
			}
			@Override
			public void onHttpError(String error) {
			}
		});
	}
}

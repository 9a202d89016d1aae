/*
 * A McoySnapPage that hosts three tabbed fragments: rich detail images, attributes with the
 * description, and comments. The constructor copies the needed parts of goodsData, then initView
 * registers a page listener, and init builds the tabs and fragments. While pages scroll, the
 * listener points mcoyScrollView at the scroll view of the fragment at the scrolled position, and
 * isAtTop reads from it. isAtBottom always reports false.
 */
package com.privavio.app.goodsdetail_page;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ab.view.sliding.AbSlidingTabView;
import com.ab.view.titlebar.AbTitleBar;
import com.huobao.zhangying.R;
import com.privavio.app.snapscrollview.McoyScrollView;
import com.privavio.app.snapscrollview.McoySnapPageLayout;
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

public class TuwenPage implements McoySnapPageLayout.McoySnapPage,
		View.OnClickListener{

	private Activity context;
	private View rootView;
	private AbTitleBar mAbTitleBar;
	private DetailGoodsData goodsdata;
	private DetailStoreData storeData;
	private DetailCart_data cartData;
	// ==============================================FIELDS======================================
	private Tuwen_detail_Fragment f1;
	private Tuwen_shuxing_Fragment f2;
	private Tuwen_pinglun_Fragment f3;
	/**
	 * Copies of the goodsData parts that init passes to the fragment factory methods.
	 */
	private List<Detail_images> _images;
	private List<Detailprops> props;
	private String description;
	private String goodsid;
	/**
	 * Points at the scroll view of the fragment at the position last reported by onPageScrolled.
	 * It stays null until that callback runs.
	 */
	private McoyScrollView mcoyScrollView = null;
	private AbSlidingTabView mAbSlidingTabView;

	public TuwenPage(Activity context, View rootView, AbTitleBar mAbTitleBar,
			DetailGoodsData goodsData, DetailStoreData storeData,
			DetailCart_data cartData) {
		this.context = context;
		this.rootView = rootView;
		this.mAbTitleBar = mAbTitleBar;
		this.goodsdata = goodsData;
		this.storeData = storeData;
		this.cartData = cartData;
		_images=goodsData._images;
		props=goodsData.props;
		goodsid=goodsData.goods_id;
		description=goodsData.description;
		initView();
		init();
	}



	// ==============================================METHOD======================================
	private void initView() {
		mAbSlidingTabView = (AbSlidingTabView) rootView.findViewById(R.id.tabview);
		mAbSlidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			// f1 to f3 are read only when this callback runs, and they are assigned in init, which
			// the constructor calls right after initView.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// track the scroll view of the visible tab for isAtTop()
				switch (position) {
				case 0:
					mcoyScrollView = f1.scrollView;
					break;
				case 1:
					mcoyScrollView = f2.scrollView;
					break;
				case 2:
					mcoyScrollView = f3.scrollView;
					break;
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public View getRootView() {
		return rootView;
	}

	/**
	 * Reports true only when the tracked tab's scroll view is scrolled to 0.
	 */
	@Override
	public boolean isAtTop() {
		int scrollY = mcoyScrollView.getScrollY();
		if (scrollY == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Always false: the page is never reported as at its bottom.
	 */
	@Override
	public boolean isAtBottom() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	protected void init() {
		if (goodsdata.is_collect == 0) {

		}

		// A limit of 5 is more than the 3 tabs, so every fragment's page can stay alive beside the
		// current one.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(5);
		mAbSlidingTabView.setTabTextColor(Color.BLACK);
		mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.mipmap.slide_top);
		mAbSlidingTabView.setTabPadding(20, 8, 20,8);

		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("图文详情");
		tabTexts.add("商品属性");
		tabTexts.add("商品评论");

		// Fragment order matches tabTexts and the positions 0 to 2 handled in onPageScrolled.
		List<Fragment> mFragments = new ArrayList<Fragment>();
		f1 = Tuwen_detail_Fragment.getInstant(_images);
		f2 = Tuwen_shuxing_Fragment.getInstant(props,description);
		f3 = Tuwen_pinglun_Fragment.getInstant(goodsid);
		mFragments.add(f1);
		mFragments.add(f2);
		mFragments.add(f3);
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		// The tab strip and the ViewPager are both set to index 1, so the attributes tab shows
		// first.
		mAbSlidingTabView.setCurrentItem(1);
		mAbSlidingTabView.getViewPager().setCurrentItem(1);
		mAbSlidingTabView.setTabPadding(20, 8, 20,8);
	}
}

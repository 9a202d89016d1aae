/*
 * Feeds banner images to an adapter view as an endless loop. The count is reported as
 * Integer.MAX_VALUE and every position is reduced modulo the list size. Each row loads the
 * banner's ad image and, once it loads, resizes the surrounding layout to screen width at the
 * image's aspect ratio. The list must not be empty, because position % 0 throws
 * ArithmeticException.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huobao.zhangying.R;
import com.privavio.app.base.utils.ScreenUtil;
import com.privavio.app.model.entity.ImageBanner;
import com.privavio.app.utils.ImageUtils;

import java.util.List;

public class ImageAdapter extends android.widget.BaseAdapter {

	private LayoutInflater inflater;

	private List<ImageBanner> list;

	private Context context;

	private RelativeLayout layout;

	public ImageAdapter(Context context, List<ImageBanner> list, RelativeLayout layout) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.layout = layout;
		this.list = list;
	}

	@Override
	public int getCount() {
		// 设置循环取值，数值尽量大些，这样看起来在一直滚动
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// 取值时，position注意取余（利用取余来循环取值，即无限滚动）
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		// The raw position is the id, so the same banner gets a different id on each loop.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		if (view == null) {
			view = inflater.inflate(R.layout.image_item, null);
		}

		final ImageView imgView = (ImageView) view.findViewById(R.id.imgView);

		// 加载广告图，加载成功后按图片比例调整容器尺寸
		ImageUtils.loadimg(imgView, list.get(position % list.size()).getAd_logo(), new ImageUtils.OnImageLoadListener() {
			@Override
			public void onLoadSuccess(Drawable drawable) {
				int newHight=0;
				//设置原比例是 图片宽:图片高
				newHight = (ScreenUtil.getInstant().getDisWidth(context)* drawable.getIntrinsicHeight())/drawable.getIntrinsicWidth();
				// This cast requires the layout to sit inside a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout.getLayoutParams() ;
				layoutParams.width = ScreenUtil.getInstant().getDisWidth(context);
				layoutParams.height = newHight;
				layout.setLayoutParams(layoutParams);
			}
		});

		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageBanner bannerInfo = list.get(position % list.size()) ;
			}
		});

		return view;
	}

}

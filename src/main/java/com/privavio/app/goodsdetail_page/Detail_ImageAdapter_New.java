/*
 * Adapter that feeds product images to a ViewFlow as an endless strip. getCount reports
 * Integer.MAX_VALUE and each position is wrapped onto the list with position % list.size(). When
 * an image loads, the adapter resizes the RelativeLayout passed to its constructor to the width
 * from getDisWidth, keeping the image's aspect ratio. An empty list yields null items and views
 * with no image loaded.
 */
package com.privavio.app.goodsdetail_page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huobao.zhangying.R;
import com.privavio.app.base.utils.ScreenUtil;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.view.activitys.store.entity.Detail_images;

import java.util.List;

public class Detail_ImageAdapter_New extends BaseAdapter {

	private Context context;
	private RelativeLayout layout;
	private LayoutInflater inflater;
	private List<Detail_images> list;

	public Detail_ImageAdapter_New(Context c, List<Detail_images> list,
								   RelativeLayout layout) {
		super();
		inflater = LayoutInflater.from(c);
		this.context = c;
		this.layout = layout;
		this.list = list;
	}

	/**
	 * Integer.MAX_VALUE lets the strip scroll without end, because real indexes come from the
	 * modulo in getItem and getView.
	 */
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The size check comes before the modulo, since % 0 would throw ArithmeticException. With
		// 3 images, position 7 maps to index 7 % 3 = 1.
		return list.size() == 0 ? null : list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_item, null);
		}
		if (list.size() != 0) {
			ImageView imgView = (ImageView) convertView
					.findViewById(R.id.imgView);

			// Each load resizes the shared layout. The last image to finish sets its height.
			ImageUtils.loadimg(imgView, list.get(position % list.size()).image_url,new ImageUtils.OnImageLoadListener() {
				@Override
				public void onLoadSuccess(Drawable drawable) {
					// Multiplying before dividing keeps integer precision. With a width of 1080
					// and an 800x600 image, the height is 1080*600/800 = 810.
					int newHight = ScreenUtil.getInstant().getDisWidth(context)*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
					// The cast requires that the layout's parent is a LinearLayout.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
					params.width = ScreenUtil.getInstant().getDisWidth(context);
					params.height = newHight;
					layout.setLayoutParams(params);
				}
			});
		}
		return convertView;
	}

}

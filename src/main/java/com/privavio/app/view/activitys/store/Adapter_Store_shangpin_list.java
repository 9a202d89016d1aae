/*
 * Binds each StoreProgect to a grid cell showing its image, name and price. After the image loads,
 * its cell is resized to fill one column of the screen width while keeping the picture's aspect
 * ratio.
 */
package com.privavio.app.view.activitys.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.view.activitys.store.entity.StoreProgect;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

/**
 * 产品列表适配器
 */
public class Adapter_Store_shangpin_list extends QuickAdapter<StoreProgect> {

	public Adapter_Store_shangpin_list(Context context) {
		super(context, R.layout.item_progect_grid);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, StoreProgect data) {
		final ImageView imageView=helper.getView(R.id.imageview);
		TextView tv_name=helper.getView(R.id.tv_1);
		TextView tv_price=helper.getView(R.id.tv_2);
		
		ImageUtils.loadimg(imageView, data.default_image, new ImageUtils.OnImageLoadListener(){

			@Override
			public void onLoadSuccess(Drawable drawable) {
				// Half the screen width less 20 pixels. Example: on a 1080-pixel screen the width
				// is 520, and a 400 by 600 image gets height 520*600/400 = 780.
				int newWidth = (int) (KKYApp.screenWidth/2f-20);
				int newHight = newWidth*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				layoutParams.width=newWidth;
				layoutParams.height=newHight;
				layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
				layoutParams.setMargins(2, 2, 2, 2);
				imageView.setLayoutParams(layoutParams);
			}
			
		});
		tv_name.setText(data.goods_name);
		// equals is called on genre, so genre must not be null; items of this genre show their
		// s_text in place of a price with a yuan sign.
		if(data.genre.equals("3")){//话费
			tv_price.setText(data.s_text);
		}else{
			tv_price.setText("￥"+data.price);
		}
	}

}

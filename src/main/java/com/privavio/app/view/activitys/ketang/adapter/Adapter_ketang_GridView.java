/*
 * Binds each KetangGrid to a grid cell with its title and image, and resizes the image once it has
 * loaded.
 */
package com.privavio.app.view.activitys.ketang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.view.activitys.ketang.entity.KetangGrid;

import java.util.List;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

public class Adapter_ketang_GridView extends QuickAdapter<KetangGrid> {
	public Adapter_ketang_GridView(Context context, List<KetangGrid> data) {
		super(context, R.layout.item_ketang_grid, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, KetangGrid item) {
		helper.setText(R.id.tv_text, item.getCourse_title());
		final ImageView imageView = (ImageView) helper.getView(R.id.imageview);
		ImageUtils.loadimg(imageView, item.getCourse_img(), new ImageUtils.OnImageLoadListener() {
			@Override
			public void onLoadSuccess(Drawable drawable) {
				KKYApp.getInstance();
				// Width is half the screen width minus 20 px, e.g. a 1080 px screen gives 540 − 20
				// = 520. The height set below is a fixed 0.55 of that width, 286 here, whatever
				// the image's own proportions.
				int disWidth = (int) (KKYApp.screenWidth / 2f-20);
				int disHeight = disWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
				// The cast requires the image's parent in item_ketang_grid to be a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				layoutParams.width = disWidth;
				layoutParams.height =(int) (disWidth*0.55);
				imageView.setLayoutParams(layoutParams);


			}
		});
	}
}

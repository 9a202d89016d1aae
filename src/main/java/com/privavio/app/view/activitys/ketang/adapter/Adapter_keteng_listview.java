/*
 * Shows KetangList entries as images only, reusing the grid item layout with its text hidden. Each
 * loaded image is sized to the screen width minus 20 px and keeps its own aspect ratio.
 */
package com.privavio.app.view.activitys.ketang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.base.utils.ScreenUtil;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.view.activitys.ketang.entity.KetangList;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

public class Adapter_keteng_listview extends QuickAdapter<KetangList> {
	public Adapter_keteng_listview(Context context) {
		super(context, R.layout.item_ketang_grid);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, KetangList item) {
		TextView tv_text = (TextView) helper.getView(R.id.tv_text);
		tv_text.setVisibility(View.GONE);
		final ImageView imageView = (ImageView) helper.getView(R.id.imageview);
		ImageUtils.loadimg(imageView, item.getSpic(), new ImageUtils.OnImageLoadListener() {
			@Override
			public void onLoadSuccess(Drawable drawable) {
				int screenWidth = ScreenUtil.getInstant().getDisWidth(context);
				int disWidth = screenWidth - 20;
				// Height keeps the drawable's proportions, e.g. a 1080 px screen gives 1060 width,
				// and an 800×400 image gives 1060 × 400 / 800 = 530. Multiplying before dividing
				// keeps integer precision.
				int disHeight = disWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				// Horizontal centering splits the 20 px the width leaves over between the two
				// sides.
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				layoutParams.width = disWidth;
				layoutParams.height = disHeight;
				imageView.setLayoutParams(layoutParams);


			}
		});

	}
}

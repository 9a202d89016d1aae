/*
 * Fills a store's product grid cell with image and name, plus either a price or a text chosen per
 * item by its genre.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.huobao.zhangying.R;
import com.privavio.app.model.entity.Hot_saleslist;
import com.privavio.app.utils.ImageUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

/**
 * 店铺首页的商品网格：图片、名称与价格。
 */
public class Adapter_Store_Progect_list extends QuickAdapter<Hot_saleslist> {

	public Adapter_Store_Progect_list(Context context) {
		// Shares the grid cell layout with Adapter_Pro, so both depend on the ids imageview, tv_1
		// and tv_2.
		super(context, R.layout.item_progect_grid);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, Hot_saleslist item) {
		ImageView iv = helper.getView(R.id.imageview);
		ImageUtils.loadimg(iv, item.default_image);
		helper.setText(R.id.tv_1, item.goods_name);
		// Genre "3" goods (话费) show s_text in place of a price.
		if ("3".equals(item.genre)) {
			helper.setText(R.id.tv_2, item.s_text);
		} else {
			// Every genre other than "3" takes this branch, null included, because the literal is
			// the receiver of equals.
			helper.setText(R.id.tv_2, "￥" + item.price);
		}
	}
}

/*
 * Fills a product grid cell with the product's image, name and price, one ProEntity per cell.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.huobao.zhangying.R;
import com.privavio.app.model.entity.ProEntity;
import com.privavio.app.utils.ImageUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

/**
 * 直播间主播企业的商品网格：图片、名称与价格。
 */
public class Adapter_Pro extends QuickAdapter<ProEntity> {

	public Adapter_Pro(Context context) {
		super(context, R.layout.item_progect_grid);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, ProEntity item) {
		ImageView iv = helper.getView(R.id.imageview);
		ImageUtils.loadimg(iv, item.getProdlogo());
		helper.setText(R.id.tv_1, item.getProdname());
		// The price follows a ￥ sign by plain string joining, so it appears exactly as the entity
		// holds it.
		helper.setText(R.id.tv_2, "￥" + item.getPrice());
	}
}

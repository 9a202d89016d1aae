package com.privavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huobao.zhangying.R;
import com.privavio.app.model.entity.SearchProgectList;
import com.privavio.app.utils.ImageUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

/**
 * 商品搜索结果列表：图片、名称、价格与店铺名。
 */
public class Adapter_SearchProgectList extends QuickAdapter<SearchProgectList> {

	private String genre;

	public Adapter_SearchProgectList(Context context) {
		super(context, R.layout.item_storelist);
	}

	/**
	 * The genre of the search, used for rows whose own genre is empty.
	 */
	public void setGenre(String genre) {
		this.genre = genre;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, SearchProgectList item) {
		ImageView iv = helper.getView(R.id.imageview);
		ImageUtils.loadimg(iv, item.default_image);
		helper.setText(R.id.tv_1, item.goods_name);
		String g = TextUtils.isEmpty(item.genre) ? genre : item.genre;
		// Genre "3" goods (话费) show their text in place of a price.
		if ("3".equals(g)) {
			helper.setText(R.id.tv_2, item.goods_text);
		} else {
			helper.setText(R.id.tv_2, "￥" + item.price);
		}
		helper.setText(R.id.tv_3, item.store_name);
	}
}

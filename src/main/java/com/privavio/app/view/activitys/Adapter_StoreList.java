/*
 * Binds each StoreList item to a list row with the logo, name, service and industry. An optional
 * flag removes the drawables from the industry line.
 */
package com.privavio.app.view.activitys;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.entity.StoreList;
import com.privavio.app.utils.ImageUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

public class Adapter_StoreList extends QuickAdapter<StoreList> {
	private boolean hideImage = false;
	public Adapter_StoreList(Context context) {
		super(context,  R.layout.item_storelist);
	}
	public Adapter_StoreList(Context context,boolean hide) {
		super(context,  R.layout.item_storelist);
		hideImage = hide;
	}

	@Override
	protected void convert(BaseAdapterHelper helper,
			StoreList item) {
		ImageView iv = helper.getView(R.id.imageview);
		ImageUtils.loadimg(iv, item.getStore_logo());
		TextView tv_hangye = helper.getView(R.id.tv_3);
		// With hide off, the layout's own drawables stay as they are. With it on, they are removed
		// from every row this adapter binds.
		if (hideImage){
			tv_hangye.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
		}
		// A service that is null, empty or the literal text "null" hides the line. Both branches
		// set the visibility, so a recycled row never keeps the previous item's state.
		if (item.getService() != null && !item.getService().equals("") &&!item.getService().equals("null")){
			helper.setVisible(R.id.tv_2,true);
			helper.setText(R.id.tv_2,"主营产品或服务:" + item.getService());
		}else{
			helper.setVisible(R.id.tv_2,false);
		}
		if(item.getIndustry() != null && !item.getIndustry().equals("") &&!item.getIndustry().equals("null")) {
			helper.setText(R.id.tv_3, "主营行业:" + item.getIndustry());
		}else{
			helper.setText(R.id.tv_3,"");
		}
		helper.setText(R.id.tv_1, item.getStore_name());
	}


}

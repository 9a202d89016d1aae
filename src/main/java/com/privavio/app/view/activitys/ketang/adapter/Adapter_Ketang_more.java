/*
 * Binds each KetangMore to an item_ketang_more row, showing its title on one of two alternating
 * backgrounds.
 */
package com.privavio.app.view.activitys.ketang.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.view.activitys.ketang.entity.KetangMore;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

public class Adapter_Ketang_more extends QuickAdapter<KetangMore> {

	public Adapter_Ketang_more(Context context) {
		super(context, R.layout.item_ketang_more);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, KetangMore item) {
		LinearLayout layout = (LinearLayout) helper.getView(R.id.llyt);
		TextView tv_title = (TextView) helper.getView(R.id.tv_title);
		tv_title.setText(item.getCourse_title());
		int position = helper.getPosition();
		// Background alternates by adapter position: rows 0, 2 and 4 use selector_listview_1, and
		// rows 1, 3 and 5 use selector_listview_2.
		if (position%2==0){
			layout.setBackgroundResource(R.drawable.selector_listview_1);
		}else {
			layout.setBackgroundResource(R.drawable.selector_listview_2);
		}
	}

}

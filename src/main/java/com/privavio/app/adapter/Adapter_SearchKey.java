/*
 * Shows each hot search keyword string as a single tag cell.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.huobao.zhangying.R;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

/**
 * 热门搜索关键词：每格一个关键词标签。
 */
public class Adapter_SearchKey extends QuickAdapter<String> {

	public Adapter_SearchKey(Context context) {
		// The tag layout has no child ids to look up, so convert sets the text on its root view.
		super(context, R.layout.item_taglayout_hottag);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, String item) {
		// The tag layout's root is the TextView itself.
		((TextView) helper.getView()).setText(item);
	}
}

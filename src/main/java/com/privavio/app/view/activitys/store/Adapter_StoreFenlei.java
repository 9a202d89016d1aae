/*
 * Feeds a two-level expandable category list: each StoreFenlei is a group shown by its item's
 * value, and its children list supplies the rows under it. Group rows and child rows share the
 * item_store_fenlei layout and differ only in background selector and a two-tab indent on child
 * text. The adapter keeps the list it was given rather than a copy, so counts and rows follow that
 * list.
 */
package com.privavio.app.view.activitys.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.view.activitys.store.entity.StoreFenlei;

import java.util.List;

/**
 * 分类适配器
 */
public class Adapter_StoreFenlei extends BaseExpandableListAdapter {
	private Context context;
	private List<StoreFenlei> fenleis;
	private LayoutInflater inflater;


	public Adapter_StoreFenlei(Context context,
			List<StoreFenlei> fenleis) {
		this.context = context;
		this.fenleis = fenleis;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return fenleis.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group must have a non-null children list; a group with no sub-categories needs an
		// empty list.
		return fenleis.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return fenleis.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return fenleis.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A recycled view keeps its old state, so the background and text below are set on every
		// call to overwrite what the previous row left.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_store_fenlei, null);
		}
		convertView.setBackgroundResource(R.drawable.selector_listview_1);
		TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
		textView.setText(fenleis.get(groupPosition).item.value);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_store_fenlei, null);
		}
		convertView.setBackgroundResource(R.drawable.selector_listview_2);
		TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
		// The two leading tabs indent child text under its group, since both kinds of row use the
		// same layout.
		textView.setText("\t\t"+ fenleis.get(groupPosition).children
						.get(childPosition).value);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

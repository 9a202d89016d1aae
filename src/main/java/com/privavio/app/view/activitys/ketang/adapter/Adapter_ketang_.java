/*
 * Feeds an expandable list in which each group is a course category. The group row shows the
 * category name and a "more" link, and the single child row is a two-column grid of that
 * category's courses. The child grid is built anew on each call. Course taps open the detail
 * screen. "More" taps go to the hosting context when it is a click listener; otherwise this
 * adapter opens the more screen.
 */
package com.privavio.app.view.activitys.ketang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.view.activitys.ketang.Act_Ketang_More;
import com.privavio.app.view.activitys.ketang.Act_Ketang_detail;
import com.privavio.app.view.activitys.ketang.entity.KetangGrid;
import com.privavio.app.view.activitys.ketang.entity.KetangGridFather;
import com.privavio.app.view.custom.NoScrollGridView;

import java.util.List;

/**
 * 课堂首页的课程分组：每组一个标题（带“更多”）和一个两列的课程网格。
 * 点课程打开课程详情（extra "more" 为该课程）。
 */
public class Adapter_ketang_ extends BaseExpandableListAdapter implements View.OnClickListener {

	private Context context;
	private List<KetangGridFather> list;
	private LayoutInflater inflater;

	public Adapter_ketang_(Context context, List<KetangGridFather> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	/**
	 * One child per group: the grid of all its courses.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the whole course list, since that list is the one child.
		return list.get(groupPosition).getCourses();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Always 0, because childPosition can only be 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever the list changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout params on the XML root are not applied.
			convertView = inflater.inflate(R.layout.item_ketang_group, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(list.get(groupPosition).getType_name());
		// The screen handles the "更多" tap when it listens for it; otherwise it opens here.
		convertView.findViewById(R.id.tv_text).setOnClickListener(
				context instanceof View.OnClickListener ? (View.OnClickListener) context : this);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored: each call makes a new grid and a new adapter.
		NoScrollGridView gridView = new NoScrollGridView(context);
		gridView.setNumColumns(2);
		// The spacing is in pixels, not dp.
		gridView.setVerticalSpacing(10);
		// Final so the click listener below can read it; a grid position indexes straight into
		// this list.
		final List<KetangGrid> courses = list.get(groupPosition).getCourses();
		gridView.setAdapter(new Adapter_ketang_GridView(context, courses));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, Act_Ketang_detail.class);
				// The whole course object travels as an extra, so KetangGrid must be Serializable
				// or Parcelable.
				intent.putExtra("more", courses.get(position));
				context.startActivity(intent);
			}
		});
		return gridView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; taps are handled by the grid's item listener.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Fallback for "more": it opens the more screen with no extras, so the category is not
		// passed on.
		context.startActivity(new Intent(context, Act_Ketang_More.class));
	}
}

/*
 * Lists love-state options by title and tags each row with its item. The selected option is marked
 * through the title's selected state. The text view is looked up again on each bind, with no
 * holder.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.LoveState;

import java.util.List;

public class LoveStateListAdapter extends BaseAdapter<LoveState> {

	public LoveStateListAdapter(Context context, List<LoveState> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LoveState loveState = data.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_info_love_state_list_item_view, null);
		}

		TextView tvTitle = (TextView) convertView.findViewById(R.id.love_state_tv);
		tvTitle.setText(loveState.getTitle());

		convertView.setTag(loveState);

		// The selected flag lets state-based colors or backgrounds in the layout mark the chosen
		// option.
		tvTitle.setSelected(loveState.isSelected());

		return convertView;
	}

}

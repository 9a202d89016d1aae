/*
 * Shows each language's name, with a check icon visible only on selected entries. It hides the
 * divider under the last row. Each row is tagged with its Language item.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.Language;

import java.util.List;

public class LanguageListAdapter extends BaseAdapter<Language> {

	public LanguageListAdapter(Context context, List<Language> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Language language = data.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.language_list_item_view, null);
		}

		TextView tvTitle = (TextView) convertView.findViewById(R.id.language_name);
		tvTitle.setText(language.getName());
		ImageView ivCheckState = (ImageView) convertView.findViewById(R.id.check_state_icon);
		if (language.isSelected()) {
			if (ivCheckState.getVisibility() != View.VISIBLE) ivCheckState.setVisibility(ImageView.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
			if (ivCheckState.getVisibility() == View.VISIBLE) ivCheckState.setVisibility(ImageView.INVISIBLE);
		}
		// The divider is reset to visible first because a recycled view may come from the last
		// row, where it was hidden.
		convertView.findViewById(R.id.item_divider).setVisibility(View.VISIBLE);
		if (data.size() > 0 && position == data.size() - 1) {
			convertView.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
		}
		convertView.setTag(language);
		return convertView;
	}

}

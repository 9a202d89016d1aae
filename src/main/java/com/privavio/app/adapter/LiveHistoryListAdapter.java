/*
 * Binds live sessions to rows. Each row shows a title with a default fallback, a view count, a
 * relative time, a live badge and a divider hidden on the last row. The relative time uses five
 * label strings stored by initDateSuffix. Holders are created once per inflated view and reused
 * through the view tag.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.LiveHistoryViewHolder;
import com.privavio.app.model.list.LiveHistory;
import com.privavio.app.utils.KKYUtil;

import java.util.List;

public class LiveHistoryListAdapter extends BaseAdapter<LiveHistory> {

	/**
	 * These labels are set only through initDateSuffix. Until then they are null and are passed to
	 * timeDistance as null.
	 */
	private String dateDistanceYMD;
	private String dateDaysSuffix;
	private String dateHoursSuffix;
	private String dateMinuteSuffix;
	private String dateDefaultSuffix;
	private String defTitle;


	public LiveHistoryListAdapter(Context context, List<LiveHistory> data) {
		super(context, data);
		defTitle = context.getString(R.string.default_history_title);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveHistory item = data.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.live_history_list_item_view, null);
			LiveHistoryViewHolder holder = new LiveHistoryViewHolder(convertView);
			convertView.setTag(holder);
		}
		// Read back from the tag on both paths, so new and recycled views are bound the same way.
		LiveHistoryViewHolder holder = (LiveHistoryViewHolder) convertView.getTag();
		holder.setHistory(item);
		// 标题
		if (item.getTitle() != null && !"".equals(item.getTitle())) {
			holder.titleView.setText(item.getTitle());
		} else {
			holder.titleView.setText(defTitle);
		}
		// 观看人数
		holder.watchView.setText(item.getViewed());
		// 直播日期
		try {
			// The date is a millisecond count as text. A null or non-numeric value clears the
			// time view, so no time is shown.
			long mills = Long.parseLong(item.getDate());
			holder.timeView.setText(KKYUtil.timeDistance(mills, dateDistanceYMD, dateDaysSuffix, dateHoursSuffix, dateMinuteSuffix, dateDefaultSuffix));
		} catch (NumberFormatException e) {
			// 不做处理,不显示时间
			holder.timeView.setText("");
		}
		// 直播中标志
		if (item.isLive()) {
			if (holder.stateView.getVisibility() != View.VISIBLE) {
				holder.stateView.setVisibility(View.VISIBLE);
			}
			final String t = item.getType();
			if ("3".equals(t)) {// 收费房间
				holder.stateView.setImageResource(R.mipmap.home_discover_live_state_icon);
			} else if ("2".equals(t)) {// 加密房间
				holder.stateView.setImageResource(R.mipmap.home_discover_live_state_icon);
			} else {// 公开房间
				holder.stateView.setImageResource(R.mipmap.home_discover_live_state_icon);
			}
		} else {
			// GONE removes the badge's space for sessions that are not live.
			if (holder.stateView.getVisibility() == View.VISIBLE) {
				holder.stateView.setVisibility(View.GONE);
			}
		}
		// Handled both ways because a recycled view may still carry the previous row's divider
		// state.
		if (data.size() > 0 && position == data.size() - 1) {// 到最后一项，不显示分割线
			if (holder.dividerView.getVisibility() == View.VISIBLE) {
				holder.dividerView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (holder.dividerView.getVisibility() != View.VISIBLE) {
				holder.dividerView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Rows bound before this call pass null labels to timeDistance.
	 */
	public void initDateSuffix(String dateDistanceYMD, String dateDaysSuffix, String dateHoursSuffix, String dateMinuteSuffix, String dateDefaultSuffix) {
		this.dateDistanceYMD = dateDistanceYMD;
		this.dateDaysSuffix = dateDaysSuffix;
		this.dateHoursSuffix = dateHoursSuffix;
		this.dateMinuteSuffix = dateMinuteSuffix;
		this.dateDefaultSuffix = dateDefaultSuffix;
	}

}

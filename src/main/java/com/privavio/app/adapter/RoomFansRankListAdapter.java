/*
 * Shows a room's fans ranking with a placeholder empty state. The constructor inserts an item
 * marked -8888 at index 0, refresh() removes or restores it, and getView returns one shared empty
 * view for it. Real rows show an avatar sized by rank, nickname, sex icon, a level icon from
 * assets and a contribution total.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.RoomFansRankViewHolder;
import com.privavio.app.model.list.Fans;
import com.privavio.app.model.list.RoomRankFansInfo;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;

import java.util.List;

public class RoomFansRankListAdapter extends BaseAdapter<RoomRankFansInfo> {

	private String prefix;
	private String unit;

	private RelativeLayout.LayoutParams avatarViewParam;

	private int bigSize;
	private int smallSize;

	public RoomFansRankListAdapter(Context context, List<RoomRankFansInfo> data) {
		super(context, data);
		prefix = context.getString(R.string.ui_rank_contribute);
		unit = context.getString(R.string.ticket_unit);

		// Field initializers run before the constructor body, so empty is already created here
		// even though it is declared below.
		empty.setListViewType(-8888);
		data.add(0, empty);
		emptyView = new ListEmptyView(context);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		emptyView.setMsg(context.getString(R.string.list_empty_title));
		emptyView.setPadding(0, KKYUtil.dip2px(context, 100), 0, 0);

		// 55dp avatars for the first three positions and 36dp for the rest.
		bigSize = KKYUtil.dip2px(context, 55);
		smallSize = KKYUtil.dip2px(context, 36);

	}

	private RoomRankFansInfo empty = new RoomRankFansInfo();
	private ListEmptyView emptyView;

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		RoomRankFansInfo item = data.get(position);
		if (item.getListViewType() == -8888) {// 列表空或者无更多项的view
			return emptyView;
		}

		Fans u = item.getUser();
		RoomFansRankViewHolder holder;
		// The shared empty view carries no holder tag, so a real row is inflated in its place.
		if (view == null || view == emptyView) {// 空view不做view复用
			view = mInflater.inflate(R.layout.room_fans_rank_list_item_view, null);
			holder = new RoomFansRankViewHolder(view);
			view.setTag(holder);
		}
		holder = (RoomFansRankViewHolder) view.getTag();
		// The raw list position is passed as the rank.
		holder.setRank(position);
		// Changes the avatar's own params. Both branches set the size, so a recycled view never
		// keeps the wrong one.
		avatarViewParam = (RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();
		if (position < 3) {
			avatarViewParam.height = bigSize;
			avatarViewParam.width = bigSize;
		} else {
			avatarViewParam.height = smallSize;
			avatarViewParam.width = smallSize;
		}
		holder.avatarView.setLayoutParams(avatarViewParam);
		holder.avatarView.setImageURI(Uri.parse(u.getAvatar()));
		holder.nickView.setText(u.getNickname());
		final String sex = u.getSex();
		if ("1".equals(sex)) {// 男
			holder.sexIconView.setImageResource(R.mipmap.user_sex_icon_male);
		} else {// 女
			holder.sexIconView.setImageResource(R.mipmap.user_sex_icon_female);
		}
		holder.lvIconView.setImageURI(Uri.parse("asset:///lvIcons/" + u.getLvl() + ".png"));
		holder.setTicketsCountView(prefix, item.getTotal(), unit);

		// Shown first and then hidden only for the last row, so recycled views do not keep a
		// hidden divider.
		holder.showDivider();
		if (data.size() > 0) {
			if (position == data.size() - 1) {// 到最后一项，不显示分割线
				holder.hideDivider();
			}
		}
		return view;
	}

	/**
	 * Removes the placeholder if present, then adds it back only when no real items remain. For
	 * example, [placeholder, a, b] becomes [a, b], and an empty list becomes [placeholder].
	 */
	public void refresh() {
		if (emptyView != null) {
			emptyView.loaded();
		}
		if (data.contains(empty)) {
			data.remove(empty);
		}
		if (data.size() == 0) {
			data.add(empty);
		}
		super.notifyDataSetChanged();
	}


}

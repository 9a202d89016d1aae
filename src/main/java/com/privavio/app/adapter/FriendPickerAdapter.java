/*
 * Adapts a list of WatchFriend entries into selectable friend rows, plus one placeholder entry
 * that shows an empty-list message. The constructor inserts a sentinel item with list view type 1
 * at index 0 of the caller's list. getView renders that sentinel as the shared emptyView and every
 * other item as an inflated row bound through FriendPickerViewHolder. Once real data arrives, the
 * caller invokes refresh, which removes or re-adds the sentinel and redraws.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.FriendPickerViewHolder;
import com.privavio.app.model.list.WatchFriend;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;

import java.util.List;

/**
 * 好友选择列表的适配器
 */
public class FriendPickerAdapter extends BaseAdapter<WatchFriend> {

	/**
	 * Sentinel item; the same instance is inserted and later removed by identity, so it can always
	 * be found again in the list.
	 */
	private WatchFriend empty = new WatchFriend();
	private ListEmptyView emptyView;

	public FriendPickerAdapter(Context context, List<WatchFriend> data) {
		super(context, data);

		empty.setListViewType(1);// 1空白表示，其他为项目表示
		// Mutates the caller's list, so index 0 holds the placeholder until refresh removes it.
		data.add(0, empty);
		emptyView = new ListEmptyView(context);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		emptyView.setMsg(context.getString(R.string.list_empty_title));
		emptyView.setPadding(0, KKYUtil.dip2px(context, 75), 0, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final WatchFriend friend = data.get(position);
		// Placeholder rows all reuse the single emptyView instance rather than the recycled view.
		if (friend.getListViewType() == 1) {
			convertView = emptyView;
		} else {
			// A recycled emptyView carries no holder tag, so it must be replaced by a freshly
			// inflated row before getTag is read.
			if (convertView == null || convertView == emptyView) {

				convertView = mInflater.inflate(
						R.layout.friend_picker_list_item_view, null);
				FriendPickerViewHolder holder = new FriendPickerViewHolder(
						convertView);
				convertView.setTag(holder);
			}

			FriendPickerViewHolder holder = (FriendPickerViewHolder) convertView
					.getTag();
			holder.setFriend(friend);
			// head
			holder.headView.setImageURI(Uri.parse(friend.getAvatar()));
			holder.nickView.setText(friend.getNickname());
			String sex = friend.getSex();
			if ("1".equals(sex)) {
				holder.sexView.setImageResource(R.mipmap.user_sex_icon_male);
			} else {
				holder.sexView.setImageResource(R.mipmap.user_sex_icon_female);
			}
			String lvl = friend.getLvl();
			if (!"".equals(lvl)) {
			}
			holder.setIntroViewText(friend.getIntro());

			// Visibility is changed only when it differs. INVISIBLE rather than GONE keeps the
			// check button's space, so selected and unselected rows share one layout.
			if (friend.isSelected()) {// 通过 视图 显示 是否 选中的功能
				if (holder.checkBtn.getVisibility() != View.VISIBLE) {
					holder.checkBtn.setVisibility(View.VISIBLE);
				}
			} else {
				if (holder.checkBtn.getVisibility() == View.VISIBLE) {
					holder.checkBtn.setVisibility(View.INVISIBLE);// 占位
				}
			}
			// 分割线
			holder.showDivider();
			// 底部分割线处理
			if (data.size() > 0 && position == data.size() - 1) {
				holder.hideDivider();
			}

		}
		return convertView;
	}

	
	public void refresh () {
		//实际获取数据后清除空白提示
		if (emptyView != null) {
			emptyView.loaded();
		}
		// With more than one entry the list holds real data besides the sentinel, so the sentinel
		// is removed; with zero entries it is re-added; a single entry, e.g. the sentinel alone,
		// is left as is.
		if (data.size() > 1) {
			data.remove(empty);
		} else if ( data.size() == 0) {
			data.add(empty);
		}
		super.notifyDataSetChanged();
	}
	
	
}

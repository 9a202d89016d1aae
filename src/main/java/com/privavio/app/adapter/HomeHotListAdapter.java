/*
 * Binds the hot list of live rooms to list rows. It keeps one placeholder entry in the data so the
 * list can show an empty state. The constructor inserts that placeholder at index 0 of the
 * caller's list, refresh() drops it or restores it, and getView returns one shared empty view for
 * it. Avatar clicks open a user page. Cover clicks go to a weakly held fragment callback set
 * through setOnEnterRoomCallback.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.HomeHotViewHolder;
import com.privavio.app.model.LiveRoomHost;
import com.privavio.app.model.list.HomeHot;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.UserHome;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.fragment.HomeHotFragment;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class HomeHotListAdapter extends BaseAdapter<HomeHot> implements View.OnClickListener {

	public static final String TAG = "HomeAttentionListAdapter";
	private LinearLayout.LayoutParams mPicBoxParams;
	private HomeHot empty = new HomeHot();
	/**
	 * Held weakly so the adapter does not keep the fragment alive. Both click branches do nothing
	 * while it is unset or cleared.
	 */
	private WeakReference<HomeHotFragment> callbackWeak;
	private int picBoxHeight = 0;

	private ListEmptyView emptyView;
	/**
	 * Changes the caller's list by inserting the placeholder first. Heights scale from a 750-wide
	 * design with integer division. For screenWidth 1080, the picture box is 1080*732/750 = 1054
	 * and the banner is 1080*251/750 = 361. The banner height becomes the empty view's top
	 * padding.
	 */
	public HomeHotListAdapter(Context context, List<HomeHot> data, int screenWidth) {
		super(context, data);
		empty.setListViewType(HomeHot.EMPTY_VIEW);
		data.add(0, empty);
		emptyView = new ListEmptyView(context);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		emptyView.setMsg(context.getString(R.string.list_empty_title));
		picBoxHeight = screenWidth * 732 / 750;
		bannerBoxHeight = screenWidth * 251 / 750;
		emptyView.setPadding(0, bannerBoxHeight, 0, 0);
	}

	int bannerBoxHeight = 0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeHot a = data.get(position);

		if (a.getListViewType() == HomeHot.EMPTY_VIEW) {// 列表空或者无更多项的view
			return emptyView;
		} else {
			HomeHotViewHolder holder;
			LiveRoomHost host = a.getHost();
			// The shared empty view has no holder tag, so it is never reused as a row; a fresh row
			// is inflated instead.
			if (convertView == null || convertView == emptyView) {
				convertView = mInflater.inflate(R.layout.home_hot_list_item_view, null);
				holder = new HomeHotViewHolder(convertView);
				// The first inflated row's params are captured and given the computed height.
				// Every later row receives that same params object.
				if(mPicBoxParams == null) {
					mPicBoxParams = (LinearLayout.LayoutParams) holder.picBox.getLayoutParams();
					mPicBoxParams.height = picBoxHeight;
				}
				holder.picBox.setLayoutParams(mPicBoxParams);
				convertView.setTag(holder);
			} else {
				holder = (HomeHotViewHolder) convertView.getTag();
			}
			// A null anywhere along the way, such as the host or location, is caught and logged.
			// The row is then returned only partly bound, still showing whatever the recycled view
			// held.
			try{
				// 头像
				String head = host.getAvatar();
				if(head != null && !"".equals(head))
					holder.head.setImageURI(Uri.parse(head));// 有网络地址使用网络地址
				else
					holder.head.setImageURI((Uri) null);
				// onClick reads the uid tag to open the user page. The cover view is tagged with
				// the whole item for entering the room.
				holder.head.setTag(host.getUid());
				holder.head.setOnClickListener(this);
				// 昵称
				holder.nick.setText(host.getNickname());
				// 位置
				holder.position.setText(a.getLbs().getAddress());
				// 在线人数
				holder.online.setText(a.getOnlineCount());
				// 大预览图
				String cover = a.getCover();
				if (cover != null && !"".equals(cover)) {
					holder.pic.setImageURI(Uri.parse(cover));// 有网络地址使用网络地址
				} else {
					holder.pic.setImageURI(Uri.parse("res:///2130837614"));// 无网络地址使用默认图
				}
				holder.pic.setTag(a);
				holder.pic.setOnClickListener(this);
				// 房间状态
				final String t = a.getType();
				if ("3".equals(t)) {// 收费房间
					holder.stateSign.setImageResource(R.mipmap.live_type_pay_white_icon);
				} else if ("2".equals(t)) {// 加密房间
					holder.stateSign.setImageResource(R.mipmap.live_type_locked_white_icon);
				} else {// 公开房间
					holder.stateSign.setImageResource(R.mipmap.live_type_public_white_icon);
				}
				// 直播标题开始
				if(a.getTitle() != null && !"".equals(a.getTitle())){
					// Visibility is toggled in both directions because recycled rows may come from
					// an item with or without a title.
					if(holder.topic.getVisibility() != View.VISIBLE) holder.topic.setVisibility(View.VISIBLE);
					holder.topic.setText(a.getTitle());
				} else {
					if(holder.topic.getVisibility() == View.VISIBLE) holder.topic.setVisibility(View.GONE);
				}
				// 直播标题结束
			} catch(NullPointerException e) {
				KKYUtil.log(TAG, "" + e.getMessage());
				return convertView;
			}
			return convertView;
		}
	}

	/**
	 * With more than one entry, it removes the first placeholder and stops; the break ends the
	 * for-each right after the list is modified. With exactly one entry nothing is removed, and
	 * with zero the placeholder is re-added.
	 */
	public void refresh() {
		if (emptyView != null) {
			emptyView.loaded();
		}
		if(data.size() > 1){
			for(HomeHot a : data){
				if(a.getListViewType() == HomeHot.EMPTY_VIEW){
					data.remove(a);
					break;
				}
			}
		} else if(data.size() == 0){
			data.add(empty);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Clears any earlier weak reference before replacing it. Passing null drops the callback
	 * entirely.
	 */
	public void setOnEnterRoomCallback(HomeHotFragment callback) {
		if (callback == null) {
			if (callbackWeak != null) {
				callbackWeak.clear();
				callbackWeak = null;
			}
		} else {
			if (callbackWeak != null) {
				callbackWeak.clear();
			}
			callbackWeak = new WeakReference<HomeHotFragment>(callback);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the user page with the uid tag. A missing or empty tag, or no live callback,
			// does nothing.
			case R.id.avatar_view:
				if (callbackWeak == null || callbackWeak.get() == null || v.getTag() == null || "".equals(v.getTag()))
					return;
				Intent homeIntent = new Intent(context, UserHome.class);
				homeIntent.putExtra("extra_param_key_uid", v.getTag().toString());
				context.startActivity(homeIntent);
				break;
			// Passes the tagged item to the fragment's onEnterRoom.
			case R.id.pic_view:
				if (callbackWeak == null || callbackWeak.get() == null || v.getTag() == null || !(v.getTag() instanceof HomeHot))
					return;
				callbackWeak.get().onEnterRoom((HomeHot) v.getTag());
				break;
		}
	}

}

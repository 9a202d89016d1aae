/*
 * Caches the views of one friend-picker row and the WatchFriend bound to it; its helpers change
 * the intro line and the divider only when their visibility actually needs to change.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.WatchFriend;
import com.privavio.app.view.custom.FrescoImageView;

public class FriendPickerViewHolder {

	public FrescoImageView headView;
	public TextView nickView;
	public ImageView sexView;
	public FrescoImageView lv;
	public TextView introView;
	public ImageView checkBtn;
	public View divider;
	private WatchFriend friend;

	public FriendPickerViewHolder(View contentView){
		this.headView = (FrescoImageView) contentView.findViewById(R.id.friend_head_view);
		this.nickView = (TextView) contentView.findViewById(R.id.friend_nick);
		this.sexView = (ImageView) contentView.findViewById(R.id.friend_sex_icon_view);
		this.lv = (FrescoImageView) contentView.findViewById(R.id.friend_lvl_icon_view);
		this.introView = (TextView) contentView.findViewById(R.id.intro_view);
		this.checkBtn = (ImageView) contentView.findViewById(R.id.check_state_btn);
		this.divider = contentView.findViewById(R.id.item_divider);
	}

	/**
	 * Does nothing when the layout has no intro view. Sets the text first, then hides the view for
	 * null or empty text and shows it otherwise, e.g. "" hides it while " " keeps it visible.
	 */
	public void setIntroViewText(String text) {
		if(introView != null) {
			introView.setText(text);
			if(text == null || "".equals(text)){
				if(introView.getVisibility() == View.VISIBLE){
					introView.setVisibility(View.GONE);
				}
			}else{
				if(introView.getVisibility() != View.VISIBLE){
					introView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * INVISIBLE rather than GONE, so the row keeps the same height with or without the divider.
	 */
	public void hideDivider() {
		if(divider.getVisibility() == View.VISIBLE){
			divider.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reverses hideDivider, so a reused row shows the divider again.
	 */
	public void showDivider() {
		if(divider.getVisibility() != View.VISIBLE){
			divider.setVisibility(View.VISIBLE);
		}
	}

	public WatchFriend getFriend() {
		return friend;
	}

	/**
	 * Only stores the friend; none of the views are updated here.
	 */
	public void setFriend(WatchFriend friend) {
		this.friend = friend;
	}
}

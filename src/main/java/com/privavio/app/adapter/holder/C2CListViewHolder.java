/*
 * Caches the views of one conversation-list row and carries the conversation bound to it, so
 * whoever holds the row can reach both.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.C2CConversation;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.custom.IFrescoImageView;

public class C2CListViewHolder {

	public IFrescoImageView headView;
	public FrescoImageView lvlView;
	public ImageView sexView;
	public TextView nickView;
	public TextView timeView;
	public TextView msgView;
	public TextView countView;
	public View divider;
	/**
	 * Set and read only through the accessors below; nothing in this class uses it.
	 */
	private C2CConversation c2CConversation;

	/**
	 * Looks up each child once by id; an id missing from the layout leaves its field null, and a
	 * view of another type fails the cast here.
	 */
	public C2CListViewHolder(View contentView){
		headView = (IFrescoImageView) contentView.findViewById(R.id.friend_head_view);
		lvlView = (FrescoImageView) contentView.findViewById(R.id.friend_lv_icon);
		sexView = (ImageView) contentView.findViewById(R.id.friend_sex_icon);
		nickView = (TextView) contentView.findViewById(R.id.friend_nick_view);
		timeView = (TextView) contentView.findViewById(R.id.c2c_list_time_view);
		msgView = (TextView) contentView.findViewById(R.id.friend_last_msg_info_view);
		countView = (TextView) contentView.findViewById(R.id.c2c_conversation_un_read_count_view);
		divider = contentView.findViewById(R.id.item_divider);
	}

	public C2CConversation getC2CConversation() {
		return c2CConversation;
	}

	public void setC2CConversation(C2CConversation c2CConversation) {
		this.c2CConversation = c2CConversation;
	}
}

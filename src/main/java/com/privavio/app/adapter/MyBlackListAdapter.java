/*
 * Binds blocked users to rows showing avatar, nickname, sex icon and intro, with a divider hidden
 * on the last row. The holder receives the row's uid and position on every bind, so it always
 * matches the item shown.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.MyBlackViewHolder;
import com.privavio.app.model.list.BlackUser;

import java.util.List;

/**
 * 黑名单列表适配器
 */
public class MyBlackListAdapter extends BaseAdapter<BlackUser> {

	public MyBlackListAdapter(Context context, List<BlackUser> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		BlackUser blackUser = data.get(position);
		MyBlackViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.my_black_list_item_view, null);
			holder = new MyBlackViewHolder(view);
			view.setTag(holder);
		}
		holder = (MyBlackViewHolder) view.getTag();
		holder.setUid(blackUser.getUid());
		holder.setPosition(position);
		holder.headView.setImageURI(Uri.parse(blackUser.getAvatar()));
		holder.nickView.setText(blackUser.getNickname());
		final String sex = blackUser.getSex();
		// "1" shows the male icon; any other value, including null, shows the female icon.
		if ("1".equals(sex)) {
			holder.sexView.setImageResource(R.mipmap.user_sex_icon_male);
		} else {
			holder.sexView.setImageResource(R.mipmap.user_sex_icon_female);
		}
		final String lv = blackUser.getLvl();
		if (!"".equals(lv)) {
		}
		holder.setIntroViewText(blackUser.getIntro());
		// The divider is set both ways because views are recycled. The last row hides it.
		if (data.size() > 0) {
			if (position == data.size() - 1) {// 到最后一项，不显示分割线
				if (holder.divider.getVisibility() == View.VISIBLE) {
					holder.divider.setVisibility(View.INVISIBLE);
				}
			} else {
				if (holder.divider.getVisibility() != View.VISIBLE) {
					holder.divider.setVisibility(View.VISIBLE);
				}
			}
		}
		return view;
	}

}

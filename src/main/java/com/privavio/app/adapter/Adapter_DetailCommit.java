/*
 * Binds each comment entry to a row of the comment layout through QuickAdapter, which reuses row
 * views and calls convert for every visible position.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huobao.zhangying.R;
import com.privavio.app.model.entity.CommitDetail;
import com.privavio.app.view.custom.FrescoImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

/**
 * 商品评论列表：头像、用户名、评论内容与时间，用评论行的布局。
 */
public class Adapter_DetailCommit extends QuickAdapter<CommitDetail> {

	public Adapter_DetailCommit(Context context) {
		super(context, R.layout.item_comment_layout);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, CommitDetail item) {
		helper.setText(R.id.username_tv, item.user_name);
		helper.setText(R.id.text_view, item.comment);
		// The add_time value goes into the num_favor_tv view.
		helper.setText(R.id.num_favor_tv, item.add_time);
		// The row layout's user_img must be a FrescoImageView, or this assignment fails with a
		// ClassCastException.
		FrescoImageView head = helper.getView(R.id.user_img);
		// An empty avatar falls back to the default picture, so a recycled row never keeps
		// another user's.
		if (TextUtils.isEmpty(item.avatar)) {
			head.setImageURI(Uri.parse("res:///2130837615"));
		} else {
			head.setImageURI(Uri.parse(item.avatar));
		}
	}
}

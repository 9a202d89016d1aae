package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.C2CListViewHolder;
import com.privavio.app.model.list.C2CConversation;
import com.privavio.app.model.msg.C2CMsg;

import java.util.List;

/**
 * 会话列表：头像、等级、性别、昵称、最后一条消息与时间、未读数。
 */
public class C2CListAdapter extends BaseAdapter<C2CConversation> {

    public C2CListAdapter(Context context, List<C2CConversation> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        C2CConversation c = data.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.c2c_conversation_list_item_view, null);
            convertView.setTag(new C2CListViewHolder(convertView));
        }
        C2CListViewHolder holder = (C2CListViewHolder) convertView.getTag();
        // The manager reads the conversation back from the holder on click.
        holder.setC2CConversation(c);
        if (!TextUtils.isEmpty(c.getAvatar())) {
            holder.headView.setImageURI(Uri.parse(c.getAvatar()));
        }
        holder.lvlView.setImageURI(Uri.parse("asset:///lvIcons/" + c.getLv() + ".png"));
        if ("1".equals(c.getSex())) {
            holder.sexView.setImageResource(R.mipmap.user_sex_icon_male);
        } else {
            holder.sexView.setImageResource(R.mipmap.user_sex_icon_female);
        }
        holder.nickView.setText(c.getNick());
        holder.timeView.setText(C2CMsg.getTimeStr(c.getLastMessageTime()));
        holder.msgView.setText(c.getLastMessageSummary());
        long unread = c.getUnReadNum();
        if (unread > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(unread));
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        // Only the last row hides its divider.
        if (position == data.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}

/*
 * Binds one-to-one chat messages to rows that each hold both sides of the conversation. The view
 * holder shows the message, and this adapter then sets the avatar for the matching side. The
 * friend's avatar is fixed at construction, while the user's own avatar is read from MySelfInfo on
 * every bind.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.C2CChatMsgViewHolder;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.msg.C2CMsg;

import java.util.List;

/**
 * 单聊消息列表：每行同时含对方与自己两侧的视图，由 C2CChatMsgViewHolder 按发送者与消息类型显示一侧。
 */
public class C2CChatListAdapter extends BaseAdapter<C2CMsg> {

    /**
     * 对方头像
     */
    private String friendAvatar;

    public C2CChatListAdapter(Context context, List<C2CMsg> data, String friendAvatar) {
        super(context, data);
        this.friendAvatar = friendAvatar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        C2CMsg msg = data.get(position);
        if (convertView == null) {
            // A row is inflated only when there is no view to recycle, and its holder is created
            // once and kept in the tag for later binds.
            convertView = mInflater.inflate(R.layout.c2c_chat_list_item_view, null);
            convertView.setTag(new C2CChatMsgViewHolder(convertView));
        }
        C2CChatMsgViewHolder holder = (C2CChatMsgViewHolder) convertView.getTag();
        holder.showMsg(msg);
        if (msg.isSelf()) {
            String head = MySelfInfo.getInstance().getAvatar();
            // An empty own avatar leaves the head image as it was.
            if (!TextUtils.isEmpty(head)) {
                holder.myHeadView.setImageURI(Uri.parse(head));
            }
        } else if (!TextUtils.isEmpty(friendAvatar)) {
            holder.friendHeadView.setImageURI(Uri.parse(friendAvatar));
        }
        return convertView;
    }
}

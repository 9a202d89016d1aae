/*
 * Binds room manager entries to list rows, reusing each row's RoomManagerViewHolder2 through the
 * view tag. Each row gets its avatar, nickname, sex icon and intro from the entry, and only the
 * last row hides its divider.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.RoomManagerViewHolder2;
import com.privavio.app.model.list.AdminListContent;

import java.util.List;

public class RoomManagersAdapter extends BaseAdapter<AdminListContent>{

    public RoomManagersAdapter(Context context, List<AdminListContent> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdminListContent content = data.get(position);
        // A recycled row already carries its holder in the tag, so a holder is created only when a
        // row is freshly inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.room_manager_list_item_view2, null);
            RoomManagerViewHolder2 holder = new RoomManagerViewHolder2(convertView);
            convertView.setTag(holder);
        }
        RoomManagerViewHolder2 holder = (RoomManagerViewHolder2) convertView.getTag();
        holder.setUid(content.getUid());
        holder.setPosition(position);
        holder.headView.setImageURI(Uri.parse(content.getAvatar()));
        holder.nickView.setText(content.getNickname());

        String sex = content.getSex();
        // Only the exact string "1" picks the male icon; null or any other value falls through to
        // the female icon.
        if("1".equals(sex)) {
            //男
            holder.sexView.setImageResource(R.mipmap.user_sex_icon_male);
        } else {
            //女
            holder.sexView.setImageResource(R.mipmap.user_sex_icon_female);
        }

        if(!"".equals(content.getLvl())) {
        }

        holder.setIntroViewText(content.getIntro());

        // The divider is shown first because a recycled row may have been the last row before;
        // only the final position hides it again.
        holder.showDivider();
        if(data.size() > 0 && position == data.size() - 1) {
            holder.hideDivider();
        }

        return convertView;
    }
}

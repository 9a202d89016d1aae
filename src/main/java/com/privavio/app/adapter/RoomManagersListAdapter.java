/*
 * Binds room manager entries into swipeable rows that have a left content part and a right action
 * part. A tap on the right part goes to the listener passed at construction, with the row position
 * stored in that view's tag.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.RoomManagerViewHolder;
import com.privavio.app.model.list.AdminListContent;

import java.util.List;

@Deprecated
public class RoomManagersListAdapter extends BaseSwipeListViewAdapter<AdminListContent>{


    public RoomManagersListAdapter(Context context, List<AdminListContent> data, int mRightWidth, BaseSwipeListViewAdapter.IOnItemRightClickListener mListener) {
        super(context, data, mRightWidth, mListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdminListContent content = data.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.room_manager_list_item_view, null);
            RoomManagerViewHolder holder = new RoomManagerViewHolder(convertView);
            convertView.setTag(holder);
        }
        RoomManagerViewHolder holder = (RoomManagerViewHolder) convertView.getTag();
        // Layout params from the base adapter are set on every bind, recycled rows included, so
        // each row gets the same left and right layout.
        holder.leftView.setLayoutParams(leftParam);
        holder.rightView.setLayoutParams(rightParam);
        holder.headView.setImageURI(Uri.parse(content.getAvatar()));
        holder.nickView.setText(content.getNickname());
        // A non-empty level loads an icon from the app assets, for example level 5 gives
        // lvIcons/5.png; an empty level makes the icon INVISIBLE, which keeps its space.
        if(!"".equals(content.getLvl())) {
            holder.lv.setVisibility(View.VISIBLE);
            holder.lv.setImageURI(Uri.parse("asset:///lvIcons/" + content.getLvl() + ".png"));
        } else {
            holder.lv.setVisibility(View.INVISIBLE);
        }
        // The stored position lets the listener tell which row's right part was tapped.
        holder.rightView.setTag(position);
        holder.rightView.setOnClickListener(mListener);
        return convertView;
    }
}

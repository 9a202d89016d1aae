/*
 * Binds CommentEntity items to item_comment_layout rows, showing comment text, score, user name
 * and avatar, with view lookups cached in a ViewHolder kept in each row's tag.
 */
package com.privavio.app.view.fragment.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.entity.CommentEntity;
import com.privavio.app.view.custom.FrescoImageView;

import java.util.List;

public class CommentAdapter extends CommonBaseAdapter<CommentEntity> {

    RelativeLayout.LayoutParams layoutParams;

    public CommentAdapter(List datas, Context mContext) {
        super(datas, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and finds its views once; recycled rows reuse the ViewHolder from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_comment_layout, null);
            holder.text_view = (TextView) convertView.findViewById(R.id.text_view);
            holder.num_favor_tv = (TextView) convertView.findViewById(R.id.num_favor_tv);
            holder.username_tv = (TextView) convertView.findViewById(R.id.username_tv);
            holder.user_img = (FrescoImageView) convertView.findViewById(R.id.user_img);
            holder.divider_view = convertView.findViewById(R.id.divider_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentEntity entity = datas.get(position);
        holder.text_view.setText(entity.getComment());
        holder.num_favor_tv.setText(entity.getScore());
        holder.username_tv.setText(entity.getUser_name());
        if(!TextUtils.isEmpty(entity.getAvatar())){
            holder.user_img.setImageURI(Uri.parse(entity.getAvatar()));
        }else {
            holder.user_img.setImageURI(Uri.parse("res:///2130837615"));
        }
        return convertView;
    }

    /**
     * Holds one row's view lookups; getView stores it with setTag and reads it back with getTag.
     */
    public class ViewHolder {
        private TextView text_view;
        private TextView num_favor_tv;
        private TextView username_tv;
        private FrescoImageView user_img;
        private View divider_view;
    }


}

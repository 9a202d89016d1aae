/*
 * Binds CollectEntity items to item_my_collect_layout rows, showing title, add time and image,
 * with a divider between rows. A flag fixed at construction decides whether item_ad_view is
 * visible in every row of this adapter.
 */
package com.privavio.app.view.fragment.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.entity.CollectEntity;
import com.privavio.app.view.custom.FrescoImageView;

import java.util.List;

public class MyCollectAdapter extends CommonBaseAdapter<CollectEntity> {

     /**
      * true makes item_ad_view VISIBLE in every row; false makes it INVISIBLE, which keeps its
      * space in the layout, unlike GONE.
      */
     private boolean flag;

    public MyCollectAdapter(List datas, Context mContext,boolean flag) {
        super(datas, mContext);
        this.flag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and finds its views once; recycled rows reuse the ViewHolder from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_collect_layout, null);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            holder.item_ad_view = (TextView) convertView.findViewById(R.id.item_ad_view);
            holder.item_time_view = (TextView) convertView.findViewById(R.id.item_time_view);
            holder.divider_view = convertView.findViewById(R.id.divider_view);
            holder.item_img = (FrescoImageView) convertView.findViewById(R.id.item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectEntity entity = datas.get(position);
        holder.item_title.setText(entity.getItem_name());
        holder.item_time_view.setText(entity.getAdd_time());
        // Visibility is set on every bind, so recycled rows always match the flag.
        if(flag){
            holder.item_ad_view.setVisibility(View.VISIBLE);
        }else {
            holder.item_ad_view.setVisibility(View.INVISIBLE);
        }
        // Only the last row hides its divider; the others must reset it to VISIBLE, because
        // recycled views can carry GONE from a previous bind.
        if (position + 1 == datas.size()) {
            holder.divider_view.setVisibility(View.GONE);
        } else {
            holder.divider_view.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(entity.getItem_image())){
            holder.item_img.setImageURI(Uri.parse("res:///2130837615"));
        }else {
            holder.item_img.setImageURI(Uri.parse(entity.getItem_image()));
        }
        return convertView;
    }

    /**
     * Holds one row's view lookups; getView stores it with setTag and reads it back with getTag.
     */
    public class ViewHolder {
        private TextView  item_title;
        private TextView  item_ad_view;
        private TextView  item_time_view;
        private View divider_view;
        private FrescoImageView item_img;
    }


}

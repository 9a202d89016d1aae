/*
 * Binds each PinPaiDetailEntity to a row showing its ad_name as text and its ad_logo image loaded
 * through Glide, reusing row views through a ViewHolder tag.
 */
package com.privavio.app.view.fragment.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huobao.zhangying.R;
import com.privavio.app.model.entity.PinPaiDetailEntity;

import java.util.List;

public class PinPaiAdapter extends CommonBaseAdapter<PinPaiDetailEntity>{


    public PinPaiAdapter(List datas, Context mContext) {
        super(datas, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated row; recycled rows take the cached holder from the
        // tag.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pin_pai_item_layout, null);
            // The holder field company_tv is bound to the pin_type_view id.
            holder.company_tv = (TextView)convertView.findViewById(R.id.pin_type_view);
            holder.pin_img = (ImageView)convertView.findViewById(R.id.pin_img_view);
            holder.divider_view = (View)convertView.findViewById(R.id.divider_view);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        PinPaiDetailEntity entity =  datas.get(position);
        holder.company_tv.setText(entity.getAd_name());

        // Glide shows def_img while loading and when loading fails. Loading into a reused
        // ImageView replaces the request the row made for an earlier item.
        Glide.with(context).load(entity.getAd_logo()).placeholder(R.drawable.def_img).error(R.drawable.def_img).into(holder.pin_img);

        // The divider is hidden only under the last row: position 2 of 3 items gives 2 + 1 == 3.
        if(position + 1 == datas.size()){
            holder.divider_view.setVisibility(View.GONE);
        }else{
            holder.divider_view.setVisibility(View.VISIBLE);
        }

        return convertView;
    }



    public class ViewHolder{
      private TextView company_tv;
      private ImageView pin_img;
      private View divider_view;

    }
}

/*
 * Binds NewsEntity items to rows showing title, gname, comment count and one cover image whose
 * height is set to half the screen width. video_def_img is shown only for sourcetype "2". Views
 * are cached in a ViewHolder tag, so every bind resets each view it touches.
 */
package com.privavio.app.view.fragment.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.view.custom.FrescoImageView;

import java.util.List;

public class TJNewsAdapter extends CommonBaseAdapter<NewsEntity>{

    /**
     * Only a scratch reference: each bind reads the params of the current row's image, so nothing
     * carries over between rows.
     */
    RelativeLayout.LayoutParams layoutParams;

    public TJNewsAdapter(List datas, Context mContext) {
        super(datas, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_item_tuijian_news_layout, null);
            holder.video_def_img = (ImageView)convertView.findViewById(R.id.video_def_img);
            holder.new_title_tv = (TextView)convertView.findViewById(R.id.new_title_tv);
            holder.type_tv = (TextView)convertView.findViewById(R.id.type_tv);
            holder.num_discuss_tv = (TextView)convertView.findViewById(R.id.num_discuss_tv);
            holder.img_1 = (FrescoImageView)convertView.findViewById(R.id.img_1);
            holder.divider_view = (View)convertView.findViewById(R.id.divider_view);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        NewsEntity entity =  datas.get(position);

        // The divider is hidden only under the last row; with 4 items, only position 3 hides it.
        if(position + 1 == datas.size()){
             holder.divider_view.setVisibility(View.GONE);
        }else{
             holder.divider_view.setVisibility(View.VISIBLE);
        }
        // Height is half of KKYApp.screenWidth, set on every bind; a screen width of 1080 gives
        // 540. The cast needs img_1 to sit in a RelativeLayout.
        layoutParams = (RelativeLayout.LayoutParams) holder.img_1.getLayoutParams();
        layoutParams.height = (int)(KKYApp.screenWidth * 0.5);
        holder.img_1.setLayoutParams(layoutParams);

        holder.new_title_tv.setText(entity.getTitle());
        holder.type_tv.setText(entity.getGname());
        // The count gets a one-character comment suffix.
        holder.num_discuss_tv.setText(entity.getComments() + "评");

        List<String>  imgs = entity.getImages();
        if(imgs != null && imgs.size() > 0) {
            holder.img_1.setImageURI(Uri.parse(entity.getImages().get(0)));
        }else{
            holder.img_1.setImageURI(Uri.parse("res:///2130837615"));
        }

        // Only sourcetype "2" shows video_def_img; null or any other value hides it, which also
        // clears a recycled row.
        if("2".equals(entity.getSourcetype())){
            holder.video_def_img.setVisibility(View.VISIBLE);
        }else{
            holder.video_def_img.setVisibility(View.GONE);
        }

        return convertView;
    }



    /**
     * Holds the row views found once at inflate time.
     */
    public class ViewHolder{
        private ImageView video_def_img;
        private TextView new_title_tv;
        private TextView type_tv;
        private TextView num_discuss_tv;
        private FrescoImageView img_1;
        private View divider_view;
    }
}

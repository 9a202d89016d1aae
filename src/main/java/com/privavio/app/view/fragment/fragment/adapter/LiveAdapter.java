/*
 * Binds LiveEntity items to live_item_layout rows showing a cover image, the host's avatar and
 * nickname, the title, a status label and a viewer count. The cover is loaded with Glide, and on
 * each bind its height is set to half of KKYApp.screenWidth. getListViewType picks between the
 * live styling and the ended styling. View lookups are cached in a ViewHolder kept in each row's
 * tag.
 */
package com.privavio.app.view.fragment.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.entity.LiveEntity;
import com.privavio.app.view.custom.FrescoImageView;

import java.util.List;

public class LiveAdapter extends CommonBaseAdapter<LiveEntity> {

    /**
     * Reused on every getView call to hold the current row's cover params; its value has meaning
     * only inside that call.
     */
    RelativeLayout.LayoutParams layoutParams;

    public LiveAdapter(List datas, Context mContext) {
        super(datas, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and finds its views once; recycled rows reuse the ViewHolder from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.live_item_layout, null);
            holder.live_def_img = (FrescoImageView) convertView.findViewById(R.id.live_def_img);
            holder.live_title_view = (TextView) convertView.findViewById(R.id.live_title_view);
            holder.live_status_view = (TextView) convertView.findViewById(R.id.live_status_view);
            holder.live_read_num_view = (TextView) convertView.findViewById(R.id.live_read_num_view);
            holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
            holder.live_refer_name_tv = (TextView) convertView.findViewById(R.id.live_refer_name_tv);
            holder.divider_view = convertView.findViewById(R.id.divider_view);
            holder.live_type_shape = (View) convertView.findViewById(R.id.live_type_shape);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveEntity entity = datas.get(position);
        // Only the last row hides its divider; other rows reset it to VISIBLE in case a recycled
        // view was the last row before.
        if (position + 1 == datas.size()) {
            holder.divider_view.setVisibility(View.GONE);
        } else {
            holder.divider_view.setVisibility(View.VISIBLE);
        }
        // def_min_img serves as both placeholder and error image, so a slow, null or failing cover
        // still shows something.
        Glide.with(context).load(entity.getCover())
                .placeholder(R.drawable.def_min_img)
                .error(R.drawable.def_min_img).into(holder.img_1);

        // The cast requires img_1 to sit inside a RelativeLayout. The height is cast to int and
        // truncated: a screenWidth of 1080 gives 540, and 1081 also gives 540.
        layoutParams = (RelativeLayout.LayoutParams) holder.img_1.getLayoutParams();
        layoutParams.height = (int)(KKYApp.screenWidth*0.5);
        holder.img_1.setLayoutParams(layoutParams);

        // host may be null. In that case the default avatar is shown and the nickname shows as empty.
        LiveEntity.HostBean host = entity.getHost();
        if(host!=null){
            if (TextUtils.isEmpty(host.getAvatar())) {
                holder.live_def_img.setImageURI(Uri.parse("res:///2130837615"));
            } else {
                holder.live_def_img.setImageURI(Uri.parse(host.getAvatar()));
            }
        } else {
            holder.live_def_img.setImageURI(Uri.parse("res:///2130837615"));
        }
        holder.live_title_view.setText(entity.getTitle());
        holder.live_refer_name_tv.setText(host != null ? host.getNickname() : "");
        // The status icon is always the same drawable. setCompoundDrawablesWithIntrinsicBounds
        // sizes it from its intrinsic size, so it needs no setBounds call.
        Drawable drawable = context.getResources().getDrawable(R.drawable.live_corner_bg_shape);
        holder.live_status_view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // A null or empty viewed count is shown as "0", for example "0人观看".
        String temInt = entity.getViewed();
        if(TextUtils.isEmpty(temInt)){
            temInt = "0";
        }
        // Only type 1 gets the "直播" label, the green shape and the "人参与" suffix. Any other value,
        // such as 0 or 2, is shown as ended with the "人观看" suffix.
        if(entity.getListViewType()== 1){
            holder.live_status_view.setText("直播");
            holder.live_type_shape.setBackgroundResource(R.drawable.live_corner_green_shape);
            holder.live_read_num_view.setText(temInt+"人参与");
        }else{
            holder.live_status_view.setText("结束");
            holder.live_type_shape.setBackgroundResource(R.drawable.live_corner_bg_shape);
            holder.live_read_num_view.setText(temInt+"人观看");
        }

        return convertView;
    }

    /**
     * Holds one row's view lookups; getView stores it with setTag and reads it back with getTag.
     */
    public class ViewHolder {
        private TextView  live_title_view;//直播标题
        private TextView  live_status_view;//直播状态
        private TextView  live_read_num_view;//直播参与人数
        private FrescoImageView live_def_img;//主播头像
        private TextView  live_refer_name_tv;
        private View  divider_view;
        private ImageView img_1;
        private View live_type_shape;
    }


}

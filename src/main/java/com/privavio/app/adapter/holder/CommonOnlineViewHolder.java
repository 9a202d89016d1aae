/*
 * RecyclerView holder for one online member's avatar and level icon; binding a member also tags
 * the whole item view with it, so code holding only the view can get the member back.
 */
package com.privavio.app.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.huobao.zhangying.R;
import com.privavio.app.model.MemberInfo;
import com.privavio.app.view.custom.FrescoImageView;

public class CommonOnlineViewHolder extends RecyclerView.ViewHolder {

    public View contentView;
    public FrescoImageView head;
    public ImageView lvlIcon;
    private MemberInfo online;

    public CommonOnlineViewHolder(View itemView) {
        super(itemView);
        this.contentView = itemView;
        head = (FrescoImageView) itemView.findViewById(R.id.common_online_user_head_view);
        lvlIcon = (ImageView) itemView.findViewById(R.id.common_online_user_lvl_icon);
    }

    public MemberInfo getOnline() {
        return online;
    }

    /**
     * Keeps the field and the view tag in step; passing null clears both.
     */
    public void setOnline(MemberInfo online) {
        this.online = online;
        contentView.setTag(online);
    }

    public void updateLvIcon(int lv) {
    }
}

/*
 * Finds the widgets of one hot-list row once. It uses the same view ids and widget types as
 * HomeFollowLivingViewHolder, so both can bind to layouts built from those ids. It keeps no bound
 * item, so callers track which data the row shows.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.view.custom.FrescoImageView;

public class HomeHotViewHolder {
    public FrescoImageView head;
    public TextView nick;
    public TextView position;
    public TextView online;
    public TextView topic;

    public ImageView stateSign;

    /**
     * Layout that wraps the pic image; changing its visibility affects the whole picture area.
     */
    public RelativeLayout picBox;
    public FrescoImageView pic;

    public HomeHotViewHolder(View itemView) {
        head = (FrescoImageView) itemView.findViewById(R.id.avatar_view);
        nick = (TextView) itemView.findViewById(R.id.nick_view);
        position = (TextView) itemView.findViewById(R.id.position_view);
        online = (TextView) itemView.findViewById(R.id.online_view);
        picBox = (RelativeLayout) itemView.findViewById(R.id.pic_box);
        pic = (FrescoImageView) itemView.findViewById(R.id.pic_view);
        stateSign = (ImageView) itemView.findViewById(R.id.live_state_view);
        topic = (TextView) itemView.findViewById(R.id.topic_view);

    }
}

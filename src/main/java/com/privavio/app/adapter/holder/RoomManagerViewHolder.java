/*
 * Finds the left and right views, avatar, nickname, level icon and divider of one room-manager row
 * once.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.view.custom.FrescoImageView;

/**
 * Deprecated. RoomManagerViewHolder2 in this package holds a similar set of widgets under
 * different ids.
 */
@Deprecated
public class RoomManagerViewHolder {

    public FrescoImageView headView;
    public TextView nickView;
    public FrescoImageView lv;
    /**
     * Plain views, with no type cast, looked up from left_view and right_view.
     */
    public View leftView;
    public View rightView;
    public View divider;


    public RoomManagerViewHolder(View itemView) {
        leftView = itemView.findViewById(R.id.left_view);
        rightView = itemView.findViewById(R.id.right_view);
        headView = (FrescoImageView) itemView.findViewById(R.id.user_head_view);
        nickView = (TextView) itemView.findViewById(R.id.user_nick);
        lv = (FrescoImageView) itemView.findViewById(R.id.user_lvl_icon_view);
        divider = itemView.findViewById(R.id.item_divider);
    }

}

/*
 * Finds the widgets of one blocked-user row once and records the uid and list position it was
 * bound with. A caller can read these back from the holder, for example in a click handler.
 * setIntroViewText writes the intro text and collapses the intro view when there is nothing to
 * show.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.view.custom.FrescoImageView;

public class MyBlackViewHolder {

    public FrescoImageView headView;
    public TextView nickView;
    public ImageView sexView;
    public FrescoImageView lv;
    public TextView introView;
    public View divider;

    /**
     * Uid and position stay at null and 0 until the setters are called.
     */
    private String uid;

    private int position;
    public MyBlackViewHolder(View itemView) {
        headView = (FrescoImageView) itemView.findViewById(R.id.black_user_head_view);
        nickView = (TextView) itemView.findViewById(R.id.black_user_nick);
        sexView = (ImageView) itemView.findViewById(R.id.black_user_sex_icon_view);
        lv = (FrescoImageView) itemView.findViewById(R.id.black_user_lvl_icon_view);
        introView = (TextView) itemView.findViewById(R.id.intro_view);
        divider = itemView.findViewById(R.id.item_divider);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    /**
     * Does nothing if the layout has no intro_view, since findViewById then returned null. Null or
     * "" text sets the view to GONE, so it takes no space. Any other text makes it VISIBLE.
     * Visibility is changed only when it differs.
     */
    public void setIntroViewText(String text) {
        if (introView != null) {
            introView.setText(text);
            if (text == null || "".equals(text)) {
                if (introView.getVisibility() == View.VISIBLE) {
                    introView.setVisibility(View.GONE);
                }
            } else {
                if (introView.getVisibility() != View.VISIBLE) {
                    introView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

/*
 * Finds the widgets of one room-admin row once and records the uid and position the row was bound
 * with. Callers can read these back later. setIntroViewText collapses the intro when there is no
 * text. The divider helpers switch between VISIBLE and INVISIBLE and change visibility only when
 * it differs.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.view.custom.FrescoImageView;

public class RoomManagerViewHolder2 {

    public FrescoImageView headView;
    public TextView nickView;
    public ImageView sexView;
    public FrescoImageView lv;
    public TextView introView;
    public View divider;

    /**
     * Uid of the bound admin; null until setUid is called.
     */
    private String uid;

    /**
     * List position of the bound row; 0 until setPosition is called.
     */
    private int position;
    public RoomManagerViewHolder2(View itemView) {
        headView = (FrescoImageView) itemView.findViewById(R.id.admin_head_view);
        nickView = (TextView) itemView.findViewById(R.id.admin_nick);
        sexView = (ImageView) itemView.findViewById(R.id.user_sex_icon_view);
        lv = (FrescoImageView) itemView.findViewById(R.id.user_lvl_icon_view);
        introView = (TextView) itemView.findViewById(R.id.intro_view);
        divider = itemView.findViewById(R.id.item_divider);
    }

    /**
     * Skips all work if intro_view is missing from the layout. Null or "" hides the view with
     * GONE, so it takes no space. Any other text shows it. The text is set before visibility is
     * checked, so a hidden view still holds the latest value.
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

    /**
     * Calls setVisibility only if the divider is not already VISIBLE.
     */
    public void showDivider() {
        if (divider.getVisibility() != View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the divider's space remains and row heights stay equal.
     */
    public void hideDivider() {
        if (divider.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.INVISIBLE);
        }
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
}

/*
 * Finds the widgets of one fan-list row once and keeps the UserFansContent bound to it.
 * setIntroViewText fills the intro and collapses it when there is no text. showDivider and
 * hideDivider switch between VISIBLE and INVISIBLE, touching the view only when the state changes.
 * The avatar is looked up from user_fans_head_view, while the other widgets use shared user_* ids.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.UserFansContent;
import com.privavio.app.view.custom.FrescoImageView;

public class UserFansViewHolder {

    public FrescoImageView headView;
    public TextView nickView;
    public ImageView sexView;
    public FrescoImageView lv;
    public TextView introView;
    /**
     * Check-state image; the holder only exposes it and does not change its state.
     */
    public ImageView checkBtn;
    public View divider;

    /**
     * Bound content; null until setContent is called.
     */
    private UserFansContent content;

    public UserFansViewHolder(View itemView) {
        headView = (FrescoImageView) itemView.findViewById(R.id.user_fans_head_view);
        nickView = (TextView) itemView.findViewById(R.id.user_nick);
        sexView = (ImageView) itemView.findViewById(R.id.user_sex_icon_view);
        lv = (FrescoImageView) itemView.findViewById(R.id.user_lvl_icon_view);
        introView = (TextView) itemView.findViewById(R.id.intro_view);
        checkBtn = (ImageView) itemView.findViewById(R.id.check_state_btn);
        divider = itemView.findViewById(R.id.item_divider);
    }

    /**
     * Returns at once if the layout has no intro_view. The text is always set first. Null or ""
     * then switches the view to GONE so it takes no space, and any other text switches it to
     * VISIBLE, changing visibility only when needed.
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
     * Makes the divider VISIBLE only if it is currently INVISIBLE or GONE.
     */
    public void showDivider() {
        if (divider.getVisibility() != View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the divider's space, so the row height does not change.
     */
    public void hideDivider() {
        if (divider.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    public UserFansContent getContent() {
        return content;
    }

    public void setContent(UserFansContent content) {
        this.content = content;
    }
}

/*
 * Finds the widgets of one followed-user row once and keeps the UserAttentionContent bound to it.
 * The avatar comes from user_attention_head_view, and the rest use the same ids as the fan-list
 * holder. setIntroViewText collapses the intro when the text is null or empty. The divider helpers
 * switch between VISIBLE and INVISIBLE only when the state actually changes.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.UserAttentionContent;
import com.privavio.app.view.custom.FrescoImageView;

public class UserFollowViewHolder {

    public FrescoImageView headView;
    public TextView nickView;
    public ImageView sexView;
    public FrescoImageView lv;
    public TextView introView;
    /**
     * Check-state image; the holder looks it up but never changes it itself.
     */
    public ImageView checkBtn;
    public View divider;

    /**
     * Content bound to the row; null until setContent is called.
     */
    private UserAttentionContent content;

    public UserFollowViewHolder(View itemView) {
        headView = (FrescoImageView) itemView.findViewById(R.id.user_attention_head_view);
        nickView = (TextView) itemView.findViewById(R.id.user_nick);
        sexView = (ImageView) itemView.findViewById(R.id.user_sex_icon_view);
        lv = (FrescoImageView) itemView.findViewById(R.id.user_lvl_icon_view);
        introView = (TextView) itemView.findViewById(R.id.intro_view);
        checkBtn = (ImageView) itemView.findViewById(R.id.check_state_btn);
        divider = itemView.findViewById(R.id.item_divider);
    }

    /**
     * Does nothing when intro_view is missing from the layout. Otherwise it sets the text, then
     * hides the view with GONE for null or "", or shows it for any other text. Visibility is
     * changed only if it differs.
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
     * Sets VISIBLE only when the divider is currently hidden.
     */
    public void showDivider() {
        if (divider.getVisibility() != View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden dividers still take space and rows keep equal
     * heights.
     */
    public void hideDivider() {
        if (divider.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    public UserAttentionContent getContent() {
        return content;
    }

    public void setContent(UserAttentionContent content) {
        this.content = content;
    }
}

/*
 * Finds the widgets of one user search-result row once. These include the avatar, nickname, sex
 * icon, level icon, intro, a check-state image and a divider. The holder also keeps the
 * SearchResultContent bound to that row, so callers can read it back. The divider helpers keep the
 * row height fixed by using INVISIBLE instead of GONE.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.SearchResultContent;
import com.privavio.app.view.custom.FrescoImageView;

public class SearchResultViewHolder {

    public FrescoImageView headView;
    public TextView nickView;
    public ImageView sexView;
    public FrescoImageView lv;
    public TextView introView;
    /**
     * Check-state image looked up from check_state_btn; the holder never changes it itself.
     */
    public ImageView checkBtn;
    public View divider;

    /**
     * Content of the current row; null until setContent is called.
     */
    private SearchResultContent content;

    public SearchResultViewHolder(View itemView) {
        headView = (FrescoImageView) itemView.findViewById(R.id.user_head_view);
        nickView = (TextView) itemView.findViewById(R.id.user_nick);
        sexView = (ImageView) itemView.findViewById(R.id.user_sex_icon_view);
        lv = (FrescoImageView) itemView.findViewById(R.id.user_lvl_icon_view);
        introView = (TextView) itemView.findViewById(R.id.intro_txt_view);
        checkBtn = (ImageView) itemView.findViewById(R.id.check_state_btn);
        divider = itemView.findViewById(R.id.item_divider);
    }

    public SearchResultContent getContent() {
        return content;
    }

    public void setContent(SearchResultContent content) {
        this.content = content;
    }

    /**
     * Changes visibility only when the divider is currently VISIBLE.
     */
    public void hideDivider() {
        if (divider.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Calls setVisibility only when the divider is not already VISIBLE.
     */
    public void showDivider() {
        if (divider.getVisibility() != View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
    }
}

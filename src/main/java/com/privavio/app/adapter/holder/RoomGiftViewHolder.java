/*
 * Finds the widgets of one gift-grid cell and shows its price followed by a span supplied by the
 * caller. The span is applied to a fixed placeholder word appended after the price. The holder
 * also keeps the bound Gift and copies its selected flag onto the cell's selected state.
 */
package com.privavio.app.adapter.holder;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.gift.Gift;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.custom.VerticalImageSpan;

public class RoomGiftViewHolder {

    public FrescoImageView icon;
    public TextView description;
    public TextView price;
    public ImageView checkIcon;
    public LinearLayout mItemView;

    /**
     * The leading space separates the price from the placeholder, and the span covers only the
     * text after that space.
     */
    private static final String END_STR = " icon_str";

    private SpannableStringBuilder txt;

    private Gift gift;

    /**
     * Span supplied by the constructor's caller; each updatePrice call reattaches it to the new
     * text.
     */
    private VerticalImageSpan mSpan;

    public RoomGiftViewHolder(View itemView, VerticalImageSpan span) {
        txt = new SpannableStringBuilder();
        mSpan = span;
        mItemView = (LinearLayout) itemView.findViewById(R.id.main_room_window_gift_grid_item_view);
        icon = (FrescoImageView) itemView.findViewById(R.id.gift_icon_view);
        checkIcon = (ImageView) itemView.findViewById(R.id.check_icon_view);
        price = (TextView) itemView.findViewById(R.id.gift_price);
        description = (TextView) itemView.findViewById(R.id.gift_description);
    }

    /**
     * For p = "10", the text is "10 icon_str" with length 11. The span runs from index 3 to 11 and
     * covers only "icon_str", leaving "10 " as plain text. p must be non-null, because p.length()
     * is called.
     */
    public void updatePrice(String p) {
        txt.clear();
        txt.append(p).append(END_STR);
        txt.setSpan(mSpan,
                p.length()+1, // +1 => space
                txt.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(txt);
    }

    public Gift getGift() {
        return gift;
    }

    /**
     * gift must be non-null, because isSelected() is called on it. The cell's selected state is
     * set to match the gift on every bind, so a reused cell does not keep an earlier selection.
     */
    public void setGift(Gift gift) {
        this.gift = gift;
        if (this.gift.isSelected()) {
            mItemView.setSelected(true);
        } else {
            mItemView.setSelected(false);
        }
    }
}

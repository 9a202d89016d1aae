/*
 * Holds the text view of a common chat row, plus fixed colors and shared foreground spans for
 * styling parts of a message.
 */
package com.privavio.app.adapter.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.huobao.zhangying.R;
import com.privavio.app.view.custom.MsgTextView;

public class CommonMsgViewHolder {
    public MsgTextView msgContent;

    /**
     * ARGB hex strings with alpha ff, so every color is fully opaque.
     */
    public static final int NICK_SPAN_COLOR = Color.parseColor("#ffEDEDED");
    public static final int GIFT_SPAN_COLOR = Color.parseColor("#ffFD8BAA");
    public static final int SYSTEM_SPAN_COLOR = Color.parseColor("#ff3BCBF4");
    public static final int GOOD_SPAN_COLOR = Color.parseColor("#ffFAD303");

    /**
     * One static span per color, created once and shared by all holders rather than built per row.
     */
    public static ForegroundColorSpan nickSpan = new ForegroundColorSpan(NICK_SPAN_COLOR);
    public static ForegroundColorSpan giftSpan = new ForegroundColorSpan(GIFT_SPAN_COLOR);
    public static ForegroundColorSpan systemSpan = new ForegroundColorSpan(SYSTEM_SPAN_COLOR);
    public static ForegroundColorSpan goodSpan = new ForegroundColorSpan(GOOD_SPAN_COLOR);

    /**
     * A builder owned by each holder, unlike the static TXT in the chat holders, so each row
     * composes its own text.
     */
    public SpannableStringBuilder text = new SpannableStringBuilder();

    public CommonMsgViewHolder(View view) {
        msgContent = (MsgTextView) view.findViewById(R.id.common_chat_msg_item_content_view);
    }
}

/*
 * Finds the widgets of one fan-ranking row once and formats two parts of it. setRank picks either
 * a medal image or a numeric label from a zero-based rank. setTicketsCountView builds "prefix
 * count unit" in a reused builder and colors only the count. The color span is static, so every
 * holder shares one instance. The divider helpers switch between VISIBLE and INVISIBLE only on
 * change.
 */
package com.privavio.app.adapter.holder;

import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.view.custom.FrescoImageView;

public class RoomFansRankViewHolder {

    public ImageView rankIconView;
    public TextView rankView;

    public FrescoImageView avatarView;

    public TextView nickView;
    public ImageView sexIconView;
    public FrescoImageView lvIconView;

    public TextView ticketsCountView;

    public View divider;
    /**
     * A single color span shared by all instances and reapplied on each setTicketsCountView call.
     */
    private static final ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffFF6680"));
    /**
     * Reusable builder, cleared at the start of each setTicketsCountView call rather than
     * reallocated.
     */
    private SpannableStringBuilder ticketsTxt;

    public RoomFansRankViewHolder(View itemView) {
        ticketsTxt = new SpannableStringBuilder();
        rankIconView = (ImageView) itemView.findViewById(R.id.rank_icon_view);
        rankView = (TextView) itemView.findViewById(R.id.rank_text_view);

        avatarView = (FrescoImageView) itemView.findViewById(R.id.avatar_view);
        nickView = (TextView) itemView.findViewById(R.id.nick_view);
        sexIconView = (ImageView) itemView.findViewById(R.id.fans_sex_icon);
        lvIconView = (FrescoImageView) itemView.findViewById(R.id.fans_lv_icon);

        ticketsCountView = (TextView) itemView.findViewById(R.id.tickets_count_view);

        divider = itemView.findViewById(R.id.divider_view);
    }

    /**
     * rank is zero-based. Ranks 0 to 2 show the image view and hide the text, while 3 and above do
     * the opposite. INVISIBLE keeps both views' space, so the row layout does not shift.
     */
    public void setRank(int rank) {
        if (rank < 3) {
            if (rankView.getVisibility() == View.VISIBLE) {
                rankView.setVisibility(View.INVISIBLE);
            }
            if (rankIconView.getVisibility() != View.VISIBLE) {
                rankIconView.setVisibility(View.VISIBLE);
            }
        } else {
            if (rankView.getVisibility() != View.VISIBLE) {
                rankView.setVisibility(View.VISIBLE);
            }
            if (rankIconView.getVisibility() == View.VISIBLE) {
                rankIconView.setVisibility(View.INVISIBLE);
            }
        }

        // Cases 0, 1 and 2 pick the first, second or third medal image. Any other rank writes
        // rank+1 as text, so rank 4 shows "5".
        switch (rank) {
            case 0:
                rankIconView.setImageResource(R.mipmap.fans_rank_no1);
                break;
            case 1:
                rankIconView.setImageResource(R.mipmap.fans_rank_no2);
                break;
            case 2:
                rankIconView.setImageResource(R.mipmap.fans_rank_no3);
                break;
            default:
                rankView.setText((rank+1)+"");
                break;
        }
    }

    /**
     * For prefix "Sent", count "120" and unit "pts", the text becomes "Sent 120 pts". st is 4+1=5
     * and end is 5+3=8, so the span covers "120" exactly.
     */
    public void setTicketsCountView(String prefix, String count, String unit) {
        ticketsTxt.clear();
        ticketsTxt.append(prefix).append(" ").append(count).append(" ").append(unit);
        // highlight only the count, skipping the space after the prefix
        int st = prefix.length() + 1;
        int end = st + count.length();
        // With EXCLUSIVE_EXCLUSIVE, text inserted right at either edge of the count is not
        // colored.
        ticketsTxt.setSpan(span, st, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ticketsCountView.setText(ticketsTxt);
    }

    /**
     * INVISIBLE, not GONE, so the row keeps its height when the divider is hidden.
     */
    public void hideDivider() {
        if (divider.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    public void showDivider() {
        if (divider.getVisibility() != View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
    }
}

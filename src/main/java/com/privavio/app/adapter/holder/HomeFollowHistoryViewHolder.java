/*
 * Finds the avatar, nickname, time, count and intro widgets of one follow-history row once, so
 * callers can fill them through the public fields.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.view.custom.FrescoImageView;

public class HomeFollowHistoryViewHolder {
    public FrescoImageView head;
    public TextView nick;
    public TextView timeView;
    public TextView online;
    public TextView introView;

    public HomeFollowHistoryViewHolder(View itemView) {
        head = (FrescoImageView) itemView.findViewById(R.id.avatar_view);
        nick = (TextView) itemView.findViewById(R.id.nick_view);
        timeView = (TextView) itemView.findViewById(R.id.time_view);
        // Bound to R.id.count_view, not to the online_view id the other home holders use.
        online = (TextView) itemView.findViewById(R.id.count_view);
        introView = (TextView) itemView.findViewById(R.id.intro_view);
    }
}

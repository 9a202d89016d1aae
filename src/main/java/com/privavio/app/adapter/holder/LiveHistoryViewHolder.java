/*
 * Finds the title, live-state icon, time, watch-count and divider widgets of one live-history row
 * once. It also keeps the LiveHistory item currently bound to that row, so a caller can get the
 * item back from the holder.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.LiveHistory;

public class LiveHistoryViewHolder {

    public ImageView stateView;
    public TextView titleView;
    public TextView timeView;
    public TextView watchView;
    public View dividerView;

    /**
     * Set through setHistory; null until the first bind.
     */
    private LiveHistory history;

    public LiveHistoryViewHolder(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.title_view);
        stateView = (ImageView) itemView.findViewById(R.id.live_state_view);
        timeView = (TextView) itemView.findViewById(R.id.time_view);
        watchView = (TextView) itemView.findViewById(R.id.watch_count_view);
        dividerView = itemView.findViewById(R.id.divider_view);
    }

    public LiveHistory getHistory() {
        return history;
    }

    public void setHistory(LiveHistory history) {
        this.history = history;
    }
}

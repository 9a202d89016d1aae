/*
 * Finds each widget of one discover-list row once, in the constructor, so callers can set text and
 * images through the public fields. It also remembers the HomeDiscover item currently bound to the
 * row. Divider visibility is changed only when the requested state differs from the current one.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.HomeDiscover;
import com.privavio.app.view.custom.FrescoImageView;

public class HomeDiscoverViewHolder {

    public TextView topic;
    public TextView nick;
    public TextView online;
    public TextView position;
    public ImageView stateIcon;
    public FrescoImageView head;
    public View dividerView;

    /**
     * Item last passed to setDiscover; null until the first call, and replaced whenever the row is
     * rebound.
     */
    private HomeDiscover discover;

    public HomeDiscoverViewHolder(View itemView) {
        head = (FrescoImageView) itemView.findViewById(R.id.avatar_view);
        stateIcon = (ImageView) itemView.findViewById(R.id.home_discover_live_state_icon);
        online = (TextView) itemView.findViewById(R.id.online_view);
        nick = (TextView) itemView.findViewById(R.id.nick_view);
        topic = (TextView) itemView.findViewById(R.id.topic_view);
        position = (TextView) itemView.findViewById(R.id.position_title_view);
        dividerView = itemView.findViewById(R.id.divider_view);
    }

    /**
     * true makes the divider INVISIBLE, which keeps its layout space so the row height does not
     * change; false makes it VISIBLE. Each branch calls setVisibility only when the state would
     * actually change.
     */
    public void hideDivider(boolean v) {
        if (v) {
            if (dividerView.getVisibility() == View.VISIBLE) {
                dividerView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (dividerView.getVisibility() != View.VISIBLE) {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    public HomeDiscover getDiscover() {
        return discover;
    }

    public void setDiscover(HomeDiscover discover) {
        this.discover = discover;
    }
}

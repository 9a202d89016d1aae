/*
 * Supplies a ListView as the refreshable content of PullToRefreshView. It also tells the container
 * when the list sits at its top or bottom edge, so that a further drag there pulls out the header
 * or footer.
 */
package com.privavio.app.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 包着ListView的下拉刷新/上拉加载控件。
 */
public class PullToRefreshListView extends PullToRefreshView<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // 列表自带一个(空的)头部行，点击位置因此比数据下标多1
        ListView list = new ListView(context);
        // The blank header row is passed no data object and is not selectable.
        list.addHeaderView(new FrameLayout(context), null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        // A list with no adapter, no items or no laid-out rows counts as being at the edge, so an
        // empty list can still be pulled.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // Ready only when adapter position 0 is on screen and its top edge has not scrolled above
        // the top padding.
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Ready only when the last adapter position is on screen and its bottom edge sits inside
        // the bottom padding. getLastVisiblePosition and getCount use the same adapter positions.
        return list.getLastVisiblePosition() == adapter.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}

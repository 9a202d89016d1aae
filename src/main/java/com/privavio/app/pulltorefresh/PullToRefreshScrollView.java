/*
 * Supplies a ScrollView as the refreshable content of PullToRefreshView, and reports from the
 * scroll offset whether it is at the top or bottom.
 */
package com.privavio.app.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 包着ScrollView的下拉刷新控件；布局里写在它里面的唯一子View成为ScrollView的内容。
 */
public class PullToRefreshScrollView extends PullToRefreshView<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Only an offset of exactly zero counts as the top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        // At the bottom once the offset reaches content height minus viewport height; content 1500
        // tall in a 1000 view is ready at scrollY 500. With no content it always counts as at the
        // bottom.
        return content == null || scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
    }
}

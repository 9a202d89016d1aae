/*
 * The footer is created lazily on the first updateFooter call; after that, calls only change its
 * visibility.
 */
package com.privavio.app.view.activitys.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.huobao.zhangying.R;

/**
 * 分页加载的网格：GridView 没有 footer，所以“加载中”的 footer（item_footview）
 * 放在网格的父布局里、紧跟网格之后，由 updateFooter 显示或隐藏。
 */
public class PageGridView extends GridView {

    private View footerView;

    public PageGridView(Context context) {
        super(context);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param visibility View.VISIBLE while a page is loading, View.GONE when it has arrived
     */
    public void updateFooter(int visibility) {
        if (footerView == null) {
            // If the grid is not yet inside a ViewGroup, nothing is created and the call is
            // dropped; a later call tries again.
            if (!(getParent() instanceof ViewGroup)) {
                return;
            }
            ViewGroup parent = (ViewGroup) getParent();
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_footview, parent, false);
            // Inserted at the index just after the grid, so it follows the grid among the parent's
            // children. Inflating against the parent with attachToRoot false gives it that
            // parent's layout params.
            parent.addView(footerView, parent.indexOfChild(this) + 1);
        }
        footerView.setVisibility(visibility);
    }
}

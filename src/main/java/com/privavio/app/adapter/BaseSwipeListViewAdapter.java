/*
 * Gives swipe-row adapters two prebuilt layout params, one filling the row for the content part
 * and one fixed at the right-area width, along with the listener for right-side clicks.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 侧滑列表适配器基类：每行左边内容占满一行宽，右边操作区宽 mRightWidth，
 * 右边区域的点击交给 mListener（行的 position 由子类放在右边视图的 tag 里）。
 */
public abstract class BaseSwipeListViewAdapter<T> extends BaseAdapter<T> {

    protected int mRightWidth;
    protected IOnItemRightClickListener mListener;
    protected LinearLayout.LayoutParams leftParam;
    protected LinearLayout.LayoutParams rightParam;

    public BaseSwipeListViewAdapter(Context context, List<T> data, int mRightWidth, IOnItemRightClickListener mListener) {
        super(context, data);
        this.mRightWidth = mRightWidth;
        this.mListener = mListener;
        leftParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // rightParam is built once here, so changing mRightWidth afterwards does not resize it.
        rightParam = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 右边操作区的点击回调
     */
    public interface IOnItemRightClickListener extends View.OnClickListener {
    }
}

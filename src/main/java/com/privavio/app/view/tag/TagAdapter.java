/*
 * Supplies tag data and tag views to TagFlowLayout, which registers itself as the single change
 * listener; notifyDataChanged asks that layout to rebuild its tags.
 */
package com.privavio.app.view.tag;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout的数据适配器：每个数据项由getView生成一个标签View。
 * 数据列表变化后调用notifyDataChanged让布局重建标签。
 */
public abstract class TagAdapter<T> {

    /**
     * Package-private, so only classes in this package can listen.
     */
    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> tagDatas;
    /**
     * Holds a single listener; setting another replaces it.
     */
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.tagDatas = datas;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            // Does nothing if no layout has been attached.
            onDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}

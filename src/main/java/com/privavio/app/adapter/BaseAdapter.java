/*
 * Holds the shared state for list adapters: the context, the backing list, and an inflater made
 * once from that context. It answers count, item and id, and subclasses supply getView.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

/**
 * 列表适配器基类：持有上下文、数据集合与布局加载器，子类只实现 getView。
 * The list is the caller's own, so changes to it show after notifyDataSetChanged.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> data;
    protected LayoutInflater mInflater;

    public BaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an exception.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this does not guard against a null list; position must be below
        // getCount().
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }
}

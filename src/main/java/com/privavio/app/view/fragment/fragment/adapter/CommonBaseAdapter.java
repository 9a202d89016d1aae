/*
 * Base list adapter that holds the data list, the context and an inflater created once from that
 * context; subclasses supply getView and index into datas.
 */
package com.privavio.app.view.fragment.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据集合、上下文与布局加载器，子类只实现 getView。
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

    protected List<T> datas;
    protected Context context;
    protected LayoutInflater inflater;

    public CommonBaseAdapter(List<T> datas, Context context) {
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when items are inserted or removed.
        return position;
    }
}

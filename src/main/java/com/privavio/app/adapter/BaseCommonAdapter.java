/*
 * Adds nothing to BaseAdapter and passes context and list straight through.
 */
package com.privavio.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * 通用列表适配器基类，与 BaseAdapter 相同：context、data 与 mInflater。
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter<T> {

    public BaseCommonAdapter(Context context, List<T> data) {
        super(context, data);
    }
}

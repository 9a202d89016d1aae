/*
 * Builds one TextView per tag for a tag flow layout, inflating one of two layouts picked by the
 * constructor flag, and shows each item's keyword.
 */
package com.privavio.app.view.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huobao.zhangying.R;

import java.util.List;

public class HotTagAdapter<T> extends TagAdapter<T> {
    private LayoutInflater mInflater;
    private TagFlowLayout tagFlowLayout;
    private boolean flag;//控制标签背景样式 fasle为背景标签1，true为背景标签2

    public HotTagAdapter(Context contet, List<T> datas, TagFlowLayout layout, boolean ff) {
        super(datas);
        tagFlowLayout = layout;
        mInflater = LayoutInflater.from(contet);
        flag = ff;
    }

    @Override
    public View getView(FlowLayout parent, int position, T t) {
        TextView tv;
        if (flag) {
            // Inflated with the flow layout as parent so layout params are resolved, but not
            // attached; the flow layout adds the view itself.
            tv = (TextView) mInflater.inflate(R.layout.item_taglayout_hottag_2, tagFlowLayout, false);
        } else {
            tv = (TextView) mInflater.inflate(R.layout.item_taglayout_hottag, tagFlowLayout, false);
        }
        // Despite the generic T, every item must be a HotTagBean, otherwise this cast throws.
        HotTagBean bean = (HotTagBean) t;
        tv.setText(bean.getKeyword());

        return tv;
    }
}

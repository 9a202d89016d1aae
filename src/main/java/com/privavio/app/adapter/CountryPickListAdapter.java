/*
 * Shows a country code picker as one list mixing letter group headers and country rows, chosen per
 * item by its list view type. getView keeps a recycled view only when its id shows it is the right
 * kind, otherwise it inflates the needed layout. Country rows show the name and the code with a
 * leading plus, and carry their Country as tag.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.Country;
import com.privavio.app.utils.KKYUtil;

import java.util.List;

public class CountryPickListAdapter extends BaseAdapter<Country> {

    /**
     * Header sizes: group A is 35 dp tall with 15 dp top padding, every other header 20 dp with no
     * top padding.
     */
    private AbsListView.LayoutParams paramsFirst;
    private AbsListView.LayoutParams paramsOther;
    private int paddingTop = 0;

    public CountryPickListAdapter(Context context, List<Country> data) {
        super(context, data);
        paddingTop = KKYUtil.dip2px(context, 15);
        paramsFirst = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, KKYUtil.dip2px(context, 35));
        paramsOther = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, KKYUtil.dip2px(context, 20));
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        Country item = data.get(position);
        // 1：分组标题
        if (1 == item.getListViewType()) {
            // A recycled country row cannot serve as a header, so a new header view is inflated in
            // that case.
            if (rowView == null || rowView.getId() == R.id.country_list_item_view) {
                rowView = mInflater.inflate(R.layout.country_list_group_view, null);
            }
            // Only the A header gets the extra top space and taller height.
            if ("A".equals(item.getGroup())) {
                rowView.setPadding(rowView.getPaddingLeft(), paddingTop, 0, 0);
                rowView.setLayoutParams(paramsFirst);
            } else {
                rowView.setPadding(rowView.getPaddingLeft(), 0, 0, 0);
                rowView.setLayoutParams(paramsOther);
            }
            // The header layout's root must be a TextView for this cast.
            TextView grouv = (TextView) rowView;
            grouv.setText(item.getGroup());
        }

        // 2：国家/地区条目
        if (2 == item.getListViewType()) {
            if (rowView == null || rowView.getId() == R.id.country_list_group_view) {
                rowView = mInflater.inflate(R.layout.country_list_item_view, null);
            }
            TextView region = (TextView) rowView.findViewById(R.id.region_view);
            region.setText(item.getName());
            TextView code = (TextView) rowView.findViewById(R.id.code_view);
            // A code of 86 is shown as +86.
            code.setText("+" + item.getCode());
            rowView.setTag(item);
        }

        return rowView;
    }
}

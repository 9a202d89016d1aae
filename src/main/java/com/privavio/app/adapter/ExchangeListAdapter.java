/*
 * Lists exchange options, each showing a coin cost and a button labelled with the received amount
 * plus a unit. The button carries its ExchangeContent as tag and this adapter as listener, and
 * onClick hands that content to an Exchange callback held weakly and set through addClickCallBack.
 * The last row hides its divider.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.ExchangeContent;
import com.privavio.app.view.Exchange;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExchangeListAdapter extends BaseAdapter<ExchangeContent> implements View.OnClickListener {

    private String unit;

    /**
     * Weak so the adapter does not keep the callback alive; null when none is set.
     */
    private WeakReference<Exchange> weakExchange;

    public ExchangeListAdapter(Context context, List<ExchangeContent> data) {
        super(context, data);
        unit = context.getString(R.string.ticket_unit);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ExchangeContent content = data.get(position);
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.exchange_list_item_view, null);
        }

        TextView costView = (TextView) rowView.findViewById(R.id.cost_value);
        costView.setText(content.getCoin());

        Button valueView = (Button) rowView.findViewById(R.id.value_btn);
        // Tag and listener are set on each bind, so a recycled button reports the content of its
        // current row.
        valueView.setTag(content);
        valueView.setOnClickListener(this);
        valueView.setText(content.getVote() + unit);

        // Shown again first because a recycled row may have been the last one.
        rowView.findViewById(R.id.divider_view).setVisibility(View.VISIBLE);
        if (data.size() > 0 && position == data.size() - 1) {
            rowView.findViewById(R.id.divider_view).setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

    @Override
    public void onClick(View v) {
        if (null != v.getTag() && v.getTag() instanceof ExchangeContent) {
            ExchangeContent temp = (ExchangeContent) v.getTag();

            if (weakExchange != null && weakExchange.get() != null) {
                weakExchange.get().onItemClick(temp);
            }
        }
    }

    /**
     * Null clears the callback; a non-null one replaces any earlier one.
     */
    public void addClickCallBack(Exchange exch) {

        if (exch == null) {
            if (weakExchange != null) {
                weakExchange.clear();
                weakExchange = null;
            }
        } else {
            weakExchange = new WeakReference<Exchange>(exch);
        }
    }
}

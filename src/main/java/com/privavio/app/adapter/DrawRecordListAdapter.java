/*
 * Lists records with an amount, a creation date and a status, one reused row view per DrawContent.
 * The status texts and the currency unit are read once in the constructor, and the last row hides
 * its divider.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.DrawContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DrawRecordListAdapter extends BaseAdapter<DrawContent> {

    /**
     * new Date reads the creation time as milliseconds since the epoch, so 86400000 formats as
     * 1970/01/02 in a UTC time zone.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

    private String stateSuccess;

    private String stateFail;

    private String stateWorking;

    private String unit;

    public DrawRecordListAdapter(Context context, List<DrawContent> data) {
        super(context, data);

        stateSuccess = context.getString(R.string.ui_draw_success);

        stateFail = context.getString(R.string.ui_draw_failed);

        stateWorking = context.getString(R.string.ui_draw_doing);

        unit = context.getString(R.string.rmb_unit);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        DrawContent content = data.get(position);

        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.user_income_draw_record_list_item_view, null);
        }

        TextView money = (TextView) rowView.findViewById(R.id.money);
        money.setText(content.getMoney() + unit);

        TextView time = (TextView) rowView.findViewById(com.ab.R.id.time);
        String timeStr = df.format(new Date(content.getCreate_time()));
        time.setText(timeStr);

        TextView state = (TextView) rowView.findViewById(R.id.result_state);
        // State "1" shows success and "0" in progress; any other value, null included, shows the
        // failed text.
        if ("1".equals(content.getState())) {
            state.setText(stateSuccess);
        } else if ("0".equals(content.getState())) {
            state.setText(stateWorking);
        } else {
            state.setText(stateFail);
        }

        // Reset to visible first since a recycled row may have been the last one.
        rowView.findViewById(R.id.item_divider).setVisibility(View.VISIBLE);

        if (data.size() > 0 && position == data.size() - 1) {
            rowView.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
        }

        return rowView;
    }
}

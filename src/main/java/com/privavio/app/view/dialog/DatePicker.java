package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavio.app.supports.selector.TimePopupWindow;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 从底部弹出的日期选择框(生日)：顶部取消/确定，下面是系统的年月日选择器。
 * 可选范围由setRange的起止年份决定，确定后把选中的日期交给OnTimeSelectListener。
 */
public class DatePicker extends Dialog implements View.OnClickListener {

    private final android.widget.DatePicker picker;
    private final TextView cancelBtn;
    private final TextView submitBtn;
    private TimePopupWindow.OnTimeSelectListener timeSelectListener;

    /**
     * @param type 只有YEAR_MONTH_DAY一种，即年、月、日
     */
    public DatePicker(Context context, TimePopupWindow.Type type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        cancelBtn = new TextView(context);
        cancelBtn.setText(android.R.string.cancel);
        cancelBtn.setPadding(padding, padding, padding, padding);
        cancelBtn.setOnClickListener(this);
        submitBtn = new TextView(context);
        submitBtn.setText(android.R.string.ok);
        submitBtn.setPadding(padding, padding, padding, padding);
        submitBtn.setOnClickListener(this);
        bar.addView(cancelBtn);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submitBtn);
        root.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        picker = new android.widget.DatePicker(context);
        root.addView(picker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 可选范围：startYear的1月1日到endYear的12月31日。
     */
    public void setRange(int startYear, int endYear) {
        picker.setMinDate(new GregorianCalendar(startYear, Calendar.JANUARY, 1).getTimeInMillis());
        picker.setMaxDate(new GregorianCalendar(endYear, Calendar.DECEMBER, 31).getTimeInMillis());
    }

    public void setOnTimeSelectListener(TimePopupWindow.OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    /**
     * 以date为当前选中日期弹出。
     */
    public void show(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        show();
    }

    @Override
    public void onClick(View v) {
        if (v == submitBtn && timeSelectListener != null) {
            Date date = new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()).getTime();
            timeSelectListener.onTimeSelect(date);
        }
        dismiss();
    }
}

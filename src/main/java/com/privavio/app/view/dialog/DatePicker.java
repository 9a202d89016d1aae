/*
 * Bottom-anchored date dialog built on the platform DatePickerDialog. setRange limits the
 * selectable dates, show(Date) preselects a date and opens the dialog, and a positive-button click
 * reads the picker and hands the date to the registered OnTimeSelectListener.
 */
package com.privavio.app.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.privavio.app.supports.selector.TimePopupWindow;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 从底部弹出的日期选择框(生日)：系统的年月日选择器加取消/确定按钮。
 * 可选范围由setRange的起止年份决定，确定后把选中的日期交给OnTimeSelectListener。
 */
public class DatePicker extends DatePickerDialog {

    private TimePopupWindow.OnTimeSelectListener timeSelectListener;

    /**
     * @param type 只有YEAR_MONTH_DAY一种，即年、月、日
     */
    public DatePicker(Context context, TimePopupWindow.Type type) {
        // No listener is passed to the superclass, because the selection is reported from onClick
        // instead. The initial date is today.
        super(context, null, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 可选范围：startYear的1月1日到endYear的12月31日。
     */
    public void setRange(int startYear, int endYear) {
        getDatePicker().setMinDate(new GregorianCalendar(startYear, Calendar.JANUARY, 1).getTimeInMillis());
        // Both bounds are local midnight, built with 0-based months; setRange(1950, 2010) allows
        // 1950-01-01 through 2010-12-31.
        getDatePicker().setMaxDate(new GregorianCalendar(endYear, Calendar.DECEMBER, 31).getTimeInMillis());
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
        // Calendar months are 0-based, which is what updateDate expects.
        updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && timeSelectListener != null) {
            android.widget.DatePicker picker = getDatePicker();
            // Clearing focus commits any value still being typed into a picker field before it is
            // read.
            picker.clearFocus();
            timeSelectListener.onTimeSelect(
                    new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()).getTime());
        }
        // Only the positive button reports a date; every click still goes on to the superclass
        // handling.
        super.onClick(dialog, which);
    }
}

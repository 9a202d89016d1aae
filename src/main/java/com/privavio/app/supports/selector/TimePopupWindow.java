package com.privavio.app.supports.selector;

import java.util.Date;

/**
 * 时间选择器的类型和选中回调(view.dialog.DatePicker使用)。
 */
public class TimePopupWindow {

    public enum Type {
        /** 年、月、日三个滚轮 */
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}

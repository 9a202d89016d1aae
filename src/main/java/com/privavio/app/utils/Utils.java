/*
 * Static helpers that toggle the soft keyboard for a view, format a number to two decimals, and
 * log the installed version name.
 */
package com.privavio.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class Utils {

    /**
     * 显示或隐藏软键盘
     *
     * @param isHide true隐藏，false对view弹出
     */
    public static void togSoftkeybord(Context context, View view, boolean isHide) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isHide) {
            // Hiding needs only the view's window token; the view does not have to have focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            // Focus comes first because showSoftInput acts on the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 保留两位小数，例：37.5 得 "37.50"
     */
    public static String get2point(double value) {
        // Locale.US keeps the dot as the decimal separator on any device locale; otherwise a comma
        // could appear, as in "37,50".
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * 版本检查：代码中没有版本查询接口，只记录当前安装的版本
     */
    public static void checkUpdate(Activity activity, boolean showMsg) {
        try {
            // Reads this app's own package info; showMsg only changes the logged text.
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            KKYUtil.log("检查更新，当前版本：" + versionName + (showMsg ? "" : "（不提示）"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Abstract base for one-to-one chat items that wrap an IM TIMMessage assigned by subclasses;
 * isSelf and remove forward to that message. setShowTime takes the preceding message and decides
 * whether a time header appears. Two static helpers turn a Unix timestamp in seconds into a label
 * relative to the device clock, and getChatTimeStr adds the clock time to each bucket.
 */
package com.privavio.app.model.msg;

import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.list.ListItem;
import com.tencent.TIMMessage;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * C2C消息实体
 */

public abstract class C2CMsg extends ListItem {

    protected final String TAG ="C2CMsg";
    /**
     * Assigned by subclasses; isSelf and setShowTime dereference it without a check, while remove
     * skips a null.
     */
    protected TIMMessage message;
    protected boolean isShowTime = false;
    public  TIMMessage getMessage(){
        return message;
    }

    public boolean isSelf(){
        return message.isSelf();
    }

    public void remove(){
        if(message != null)
            message.remove();
    }

    public boolean isShowTime(){return isShowTime;}

    /**
     * Pass the message shown before this one, or null for the first. Gaps are in seconds: 1000
     * after 600 is 400, over 300, so the header shows; 1000 after 800 is 200 and it hides.
     */
    public void setShowTime(TIMMessage message){
        if (message == null)
            isShowTime = true;
        else
            isShowTime = this.message.timestamp() - message.timestamp() > 5 * 60L;
    }

    //获取消息时间
    public static String getTimeStr(long timeStamp) {
        //将时间戳转化为时间字符串
        //先判断是否在同一天，是的话只显示时分
        //不是的话，则显示 月 日 时 分
        //不是同一年，则需要显示年份
        //不是同一天，则显示昨天。。
        if(timeStamp == 0){
            return "";
        }
        Calendar cal = Calendar.getInstance();
        // Input is in seconds; Calendar works in milliseconds.
        cal.setTimeInMillis(timeStamp * 1000L);
        Date mDate = cal.getTime();
        String temp;

        Calendar currentDate = Calendar.getInstance();
        // A time later than now gets the full date rather than the today bucket.
        if (currentDate.before(cal)) {//在某个时间之后
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            temp = format.format(mDate);
            return temp;
        }

        // currentDate becomes a moving boundary: midnight today, then midnight yesterday, then
        // January 1. The first boundary the time is past picks the format. before() is strict, so
        // a time exactly on a boundary falls to the older bucket.
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        if (currentDate.before(cal)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            temp = format.format(mDate);
            return temp;
        }

        currentDate.add(Calendar.DAY_OF_MONTH, -1);
        if (currentDate.before(cal)) {
            String yestermday = KKYApp.getInstance().getResources().getString(R.string.ui_yesterday);
            return yestermday;
        }

        // January 1 of the year the yesterday boundary lies in; later dates omit the year, e.g.
        // 3-7.
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        currentDate.set(Calendar.MONTH, 0);

        if (currentDate.before(cal)) {
            SimpleDateFormat format = new SimpleDateFormat("M-d");
            temp = format.format(mDate);
            return temp;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        temp = format.format(mDate);
        return temp;

    }

    /**
     * Same buckets as getTimeStr with HH:mm added, e.g. yesterday plus 14:05, or 3-7 14:05. An
     * IllegalArgumentException is reported through Bugly's CrashReport and yields "", the same
     * value a zero timestamp returns.
     */
    public static String getChatTimeStr(long timeStamp) {
        try {
            //将时间戳转化为时间字符串
            //先判断是否在同一天，是的话只显示时分
            //不是的话，则显示 月 日 时 分
            //不是同一年，则需要显示年份
            //不是同一天，则显示昨天。。
            if (timeStamp == 0) {
                return "";
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeStamp * 1000L);
            Date mDate = cal.getTime();
            String temp;

            Calendar currentDate = Calendar.getInstance();
            if (currentDate.before(cal)) {//在某个时间之后
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                temp = format.format(mDate);
                return temp;
            }

            currentDate.set(Calendar.HOUR_OF_DAY, 0);
            currentDate.set(Calendar.MINUTE, 0);
            currentDate.set(Calendar.SECOND, 0);
            currentDate.set(Calendar.MILLISECOND, 0);
            if (currentDate.before(cal)) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                temp = format.format(mDate);
                return temp;
            }

            currentDate.add(Calendar.DAY_OF_MONTH, -1);
            if (currentDate.before(cal)) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                String yestermday = KKYApp.getInstance().getResources().getString(R.string.ui_yesterday) + " " + format.format(mDate);
                return yestermday;
            }

            currentDate.set(Calendar.DAY_OF_MONTH, 1);
            currentDate.set(Calendar.MONTH, 0);

            if (currentDate.before(cal)) {
                SimpleDateFormat format = new SimpleDateFormat("M-d HH:mm");
                temp = format.format(mDate);
                return temp;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            temp = format.format(mDate);
            return temp;
        } catch (IllegalArgumentException e) {
            CrashReport.postCatchedException(e);
            return "";
        }
    }
}

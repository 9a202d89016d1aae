package com.privavio.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;

import com.privavio.app.kkylive.KKYApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：日志、尺寸换算、时间格式化、图片路径等
 */
public class KKYUtil {

    /**
     * 日志，标签为 KKYApp.TAG
     */
    public static void log(String msg) {
        Log.d(KKYApp.TAG, "" + msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * 资源图片缩放到给定大小
     */
    public static Bitmap getBitmapByDrawable(Context context, int resId, int width, int height) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        if (src == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * 距离现在的时间：不到一分钟为 defaultSuffix，然后是“N分钟前”、“N小时前”、“N天前”，
     * 超过30天按 ymdPattern（SimpleDateFormat 格式）显示日期
     *
     * @param mills 时间点，毫秒
     */
    public static String timeDistance(long mills, String ymdPattern, String daysSuffix, String hoursSuffix, String minuteSuffix, String defaultSuffix) {
        long distance = System.currentTimeMillis() - mills;
        long minutes = distance / 60000L;
        long hours = minutes / 60;
        long days = hours / 24;
        if (days > 30) {
            return new SimpleDateFormat(ymdPattern, Locale.getDefault()).format(new Date(mills));
        } else if (days > 0) {
            return days + daysSuffix;
        } else if (hours > 0) {
            return hours + hoursSuffix;
        } else if (minutes > 0) {
            return minutes + minuteSuffix;
        }
        return defaultSuffix;
    }

    /**
     * 日期格式化为 yyyy-MM-dd
     */
    public static String dateFormatYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * 毫秒时长格式化为 时+hourSplit+分+minuteSplit+秒+secondSuffix，不足一小时不显示时，分秒两位
     * 例：125000, ":", ":", "" 得 "02:05"
     */
    public static String dateFHMS(long mills, String hourSplit, String minuteSplit, String secondSuffix) {
        long seconds = mills / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(String.format(Locale.US, "%02d", h)).append(hourSplit);
        }
        sb.append(String.format(Locale.US, "%02d", m)).append(minuteSplit);
        sb.append(String.format(Locale.US, "%02d", s)).append(secondSuffix);
        return sb.toString();
    }

    /**
     * 毫秒时长格式化为 时+hourUnit+分+minuteUnit+秒+secondUnit，前面为0的单位不显示
     * 例：3725000, "小时", "分", "秒" 得 "1小时2分5秒"
     */
    public static String dateFormatHMS(long mills, String hourUnit, String minuteUnit, String secondUnit) {
        long seconds = mills / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h).append(hourUnit);
        }
        if (h > 0 || m > 0) {
            sb.append(m).append(minuteUnit);
        }
        return sb.append(seconds % 60).append(secondUnit).toString();
    }

    /**
     * 字符串的MD5（32位小写十六进制）
     */
    public static String Str2MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 由Uri得到文件路径（file、content、图片文档Uri），得不到时返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2) {
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

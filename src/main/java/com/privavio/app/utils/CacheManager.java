package com.privavio.app.utils;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小统计与清除
 */
public class CacheManager {

    /**
     * 目录（含子目录）下所有文件的字节数
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 字节数按兆显示，保留一位小数，例：1572864 得 "1.5M"
     */
    public static String getFormatSize(double size) {
        return String.format(Locale.US, "%.1fM", size / 1024 / 1024);
    }

    /**
     * 删除目录下的文件和子目录
     *
     * @param deleteThisPath 是否连同该目录一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}

package com.privavio.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.privavio.app.kkylive.KKYApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天文件：按文件名（消息uuid）缓存在应用缓存目录，拍照临时文件
 */
public class FileUtil {

    public enum FileType {
        IMG
    }

    public static String getCacheFilePath(String fileName) {
        return KKYApp.getInstance().getCacheDir().getPath() + File.separator + fileName;
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    /**
     * 把数据写入缓存文件，返回是否成功
     */
    public static boolean createFile(byte[] bytes, String fileName) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(getCacheFilePath(fileName));
            fos.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 外部存储图片目录下的新临时文件，不可用时返回null
     */
    public static File getTempFile(FileType type) {
        File dir = KKYApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return null;
        }
        try {
            return File.createTempFile(type.name() + "_", ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 图库返回的Uri对应的文件路径
     */
    public static String getImageFilePath(Context context, Uri uri) {
        return KKYUtil.getPath(context, uri);
    }
}

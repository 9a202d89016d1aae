/*
 * Prepares photos for upload. compressBmpBySize decodes a file at a power-of-two sample size and
 * turns it upright from its EXIF orientation, and saveMyBitmap writes a bitmap out as a JPEG.
 */
package com.privavio.app.view.activitys.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.privavio.app.utils.KKYUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片处理：按尺寸压缩、按拍摄方向转正、保存
 */
public class ImageUtils {
    /** 压缩后的长边不超过这个像素数 */
    private static final int MAX_SIZE = 1280;

    /**
     * 按尺寸读取图片：长边缩到 MAX_SIZE 以内（每次减半），并按 EXIF 方向转正；读不出时为 null
     */
    public static Bitmap compressBmpBySize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until the long side divided by sampleSize fits. For 4000x3000 the values are
        // 4000, 2000, then 1000 ≤ 1280, so sampleSize is 4 and the result is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new, rotated bitmap; filter true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 图片的拍摄方向（度）
     */
    private static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations fall to default and get no rotation.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block is treated as upright.
            return 0;
        }
    }

    /**
     * 以 JPEG 保存到 path
     */
    public static void saveMyBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality is 80 of 100, and any existing file at path is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            // Failures are only logged, so callers get no signal that the file was not written.
            KKYUtil.log("保存图片失败：" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

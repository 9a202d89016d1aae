package com.privavio.app.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.privavio.app.kkylive.KKYApp;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 网络图片加载（xUtils），默认使用 KKYApp.imageOptions
 */
public class ImageUtils {

    public static void loadimg(ImageView imageView, String url) {
        loadimg(imageView, KKYApp.imageOptions, url, null);
    }

    public static void loadimg(ImageView imageView, String url, OnImageLoadListener listener) {
        loadimg(imageView, KKYApp.imageOptions, url, listener);
    }

    /**
     * 加载成功后回调 listener（可为null）
     */
    public static void loadimg(ImageView imageView, ImageOptions options, String url, final OnImageLoadListener listener) {
        x.image().bind(imageView, url, options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                if (listener != null) {
                    listener.onLoadSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                KKYUtil.log("图片加载失败：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface OnImageLoadListener {
        void onLoadSuccess(Drawable drawable);
    }
}

/*
 * Loads an image URL into an ImageView through Glide as a bitmap and, once the bitmap is decoded,
 * resizes the view's layout params so the picture fills a target width while keeping its aspect
 * ratio. One variant takes that width from the caller. The other derives it from the screen width
 * and the view's horizontal padding. The same resource id is passed as both placeholder and error
 * image.
 */
package com.brinoria.xrichtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import static android.content.ContentValues.TAG;

public class GlideUtils {
    /**
     * 动态获取图片的宽高并填充到富文本中
     * @param url
     * @param imageView
     */
    public static void loadIntoUseFitWidth2(final Context mContext, String url,
                                         int placeholderId, final ImageView imageView, final float w) {

        // Width is set to w and height is scaled by w, so the picture keeps its proportions.
        Glide.with(mContext).load(url).asBitmap().placeholder(placeholderId).
                error(placeholderId).into(new SimpleTarget<Bitmap>() {

            // Runs only after a successful decode; if the load fails, this callback is not called,
            // so the view keeps its current size and image.
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                //方法中设置asBitmap可以设置回调类型

                int width = resource.getWidth();
                int height = resource.getHeight();

                // The view must already have layout params (for example, from being inflated
                // inside a parent), because they are edited in place.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();

                // 按比例计算缩放后的高度
                float scale = (float) w / width;
                // Example: with w = 600 and a 300x200 bitmap, scale = 2.0 and vh = 400; the int
                // cast truncates any fraction.
                int vh = (int) (height * scale);

                params.width = (int) w;//控件的宽设成目标宽度
                params.height = vh;//高度根据宽度的缩放比例设置

                imageView.setLayoutParams(params);
                imageView.setImageBitmap(resource);
            }
        });

    }
    /**
     * 动态获取图片的宽高并填充到富文本中
     * @param url
     * @param imageView
     */
    public static void loadIntoUseFitWidth(final Context mContext, String url,
                                          int placeholderId, final ImageView imageView) {

        Glide.with(mContext).load(url).asBitmap().placeholder(placeholderId).
                error(placeholderId).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                //方法中设置asBitmap可以设置回调类型

                int width = resource.getWidth();
                int height = resource.getHeight();
                // These log at error level under the TAG constant imported statically from
                // ContentValues.
                Log.e(TAG, "width "+width);
                Log.e(TAG, "height "+height);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();

                // 按比例计算缩放后的高度
                float scale = (float) (mContext.getResources().getDisplayMetrics().widthPixels-imageView.getPaddingLeft()-imageView.getPaddingRight()) / width;
                // Example: with a 1080-pixel-wide screen, 20 pixels of padding on each side and a
                // 500x250 bitmap, scale = 1040 / 500 = 2.08 and vh = 520.
                int vh = (int) (height * scale);

                // The width uses the full screen width, while the height above was scaled from the
                // width minus padding.
                params.width = mContext.getResources().getDisplayMetrics().widthPixels;//控件的宽强制设成屏幕宽度
                params.height = vh;//高度根据宽度的缩放比例设置

                imageView.setLayoutParams(params);
                imageView.setImageBitmap(resource);
            }
        });

    }
}

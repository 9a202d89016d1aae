/*
 * Thin subclass of SimpleDraweeView whose constructors pass straight through, so the fresco
 * attributes in layouts reach Fresco unchanged.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 通过Fresco加载网络或本地(file://、res://、asset://)图片的ImageView。
 * 占位图、圆形和圆角由布局里的fresco属性(placeholderImage、roundAsCircle、roundedCornerRadius)设置。
 */
public class FrescoImageView extends SimpleDraweeView {

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

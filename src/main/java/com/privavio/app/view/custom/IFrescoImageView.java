/*
 * Adds nothing to FrescoImageView; it is a separate type whose constructors pass straight through.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 预览用的Fresco图片视图(头像、证件照、待裁剪图片的预览)，加载方式与FrescoImageView相同。
 */
public class IFrescoImageView extends FrescoImageView {

    public IFrescoImageView(Context context) {
        super(context);
    }

    public IFrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * An ImageView subclass with no added behaviour; both constructors forward to ImageView.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 点赞动画里沿路径飘动的一颗心。
 */
public class PraiseImageView extends ImageView {

    public PraiseImageView(Context context) {
        super(context);
    }

    public PraiseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

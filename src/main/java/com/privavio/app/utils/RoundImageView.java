/*
 * Draws an ImageView clipped to a rounded rectangle whose corner radius is set in pixels. The path
 * and rectangle are reused across draws instead of being allocated in onDraw.
 */
package com.privavio.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按setRectAdius设置的半径(像素)裁掉四个角；半径超过边长一半时成为圆形/胶囊形。
 */
public class RoundImageView extends ImageView {

    private int rectAdius = 0;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRectAdius(int rectAdius) {
        this.rectAdius = rectAdius;
        // Redraws at once so the new radius takes effect.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius draws the image unclipped.
        if (rectAdius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The radius is capped at half the shorter side: a 200x100 view with radius 80 uses 50,
        // which gives a pill shape.
        float radius = Math.min(rectAdius, Math.min(getWidth(), getHeight()) / 2f);
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from reaching later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

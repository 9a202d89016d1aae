/*
 * ImageSpan that centers its drawable on the text's middle line. getSize widens the line metrics
 * so the image fits, and draw shifts the canvas so the image sits on that middle.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字行垂直居中对齐的ImageSpan(等级图标、钻石图标、爱心)；图片比文字高时把行高撑开。
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        int height = d.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // The center is measured from the baseline, so ascent -28 and descent 8 give center
            // -10. A 40px image then needs ascent -30 and descent 10, and both values are pushed
            // out beyond the font's own.
            int center = (pfm.descent + pfm.ascent) / 2;
            fm.ascent = Math.min(pfm.ascent, center - height / 2);
            // height - height / 2 gives the lower half the extra pixel for odd heights; 41 splits
            // into 20 above the center and 21 below.
            fm.descent = Math.max(pfm.descent, center + height - height / 2);
            fm.top = Math.min(pfm.top, fm.ascent);
            fm.bottom = Math.max(pfm.bottom, fm.descent);
        }
        // The span's advance width is the right edge of the drawable's bounds.
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 以文字的中线(基线 + (ascent + descent) / 2)为图片中心
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}

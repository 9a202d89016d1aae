/*
 * Draws a one-line progress bar with three parts: a reached bar from the left padding, the
 * percentage text, and an unreached bar to the right padding. setProgress clamps the value and
 * requests a redraw. onMeasure sets the height to fit the taller of bar and text, and onDraw works
 * out every position from the current width each time it draws.
 */
package com.privavio.app.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条：已完成部分、居中显示的"NN%"、未完成部分排成一行。进度范围0到100。
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;
    private int progress = 0;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The bar height and the gap on each side of the text are fixed in dp and scaled by screen
        // density; the text size uses scaledDensity so it follows the user's font scale.
        barHeight = 2 * density;
        textOffset = 3 * density;
        reachedPaint.setColor(Color.parseColor("#FF3AA8DA"));
        unreachedPaint.setColor(Color.parseColor("#FFCCCCCC"));
        textPaint.setColor(Color.parseColor("#FF3AA8DA"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so -5 becomes 0 and 150 becomes 100; postInvalidate
        // allows calls from off the UI thread.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the padding plus the larger of bar height and text line height, and
        // resolveSize lets an exact or at-most spec override it.
        int height = (int) (getPaddingTop() + getPaddingBottom()
                + Math.max(barHeight, textPaint.descent() - textPaint.ascent()));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Only the width left after the text and its two gaps is scaled. For example, with width
        // 300, no padding, text width 30 and gap 6, at 50% reachedEnd is (300-30-12)*50/100 = 129,
        // the text starts at 135, and the unreached bar starts at 171.
        float reachedEnd = left + (right - left - textWidth - 2 * textOffset) * progress / MAX;
        // At 0%, reachedEnd equals left, so no reached bar is drawn.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // Subtracting half of descent plus ascent centres the text's glyph box on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At 100% in the example, the unreached start is 258+6+30+6 = 300, which equals right, so
        // no unreached bar is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}

/*
 * Draws a ring-shaped progress indicator. onDraw first strokes a full track arc of arcAngle
 * degrees, then strokes a progress arc over it whose sweep is arcAngle scaled by progress/max.
 * Each setter only stores its value and requests a redraw, so they can be called in any order and
 * every change shows on the next frame.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度：从顶部顺时针画出 arcAngle * progress / max 度的圆弧，底下是一圈浅色轨道。
 * 礼物连击按钮用它显示剩余的连击时间。
 */
public class RingProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every frame so onDraw allocates nothing.
     */
    private final RectF ringRect = new RectF();
    private int max = 100;
    private int progress = 0;
    private int arcAngle = 360;

    public RingProgressView(Context context) {
        super(context);
        init();
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The stroke is 3 dp converted to pixels, so the ring keeps the same visual thickness on
        // every screen density.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#55FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFFFC107"));
    }

    public void setMax(int max) {
        this.max = max;
        // postInvalidate, unlike invalidate, lets these setters be called from a non-UI thread.
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setArcAngle(int arcAngle) {
        this.arcAngle = arcAngle;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring's bounding square is inset by half the stroke on every side; without this inset
        // the outer half of the stroke would be clipped at the view edge.
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        ringRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        // A start angle of -90 puts the start of the arc at the top, and a positive sweep runs
        // clockwise.
        canvas.drawArc(ringRect, -90, arcAngle, false, trackPaint);
        if (max > 0 && progress > 0) {
            // Progress is clamped to max and then scaled. For example, max 100, progress 25 and
            // arcAngle 360 give a 90-degree sweep, while progress 150 gives the full 360. The max
            // > 0 check keeps this from dividing by zero.
            float sweep = arcAngle * (float) Math.min(progress, max) / max;
            canvas.drawArc(ringRect, -90, sweep, false, progressPaint);
        }
    }
}

/*
 * Dot indicator for a ViewFlow that draws as many dots as viewFlow.getSideBuffer() returns and
 * fills one as active. The active dot comes from the last horizontal scroll offset divided by the
 * flow's width, so onScrolled and onSwitched only update that offset and width and redraw. Until
 * setViewFlow is called, nothing is drawn.
 */
package com.privavio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器：画sideBuffer个圆点，当前显示的页(位置对sideBuffer取模)为实心白色。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewFlow viewFlow;
    private int currentScroll = 0;
    private int flowWidth = 0;

    public CircleFlowIndicator(Context context) {
        super(context);
        init();
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The dot radius is 3 dp, and dots are spaced four radii apart, center to center.
        radius = 3 * getResources().getDisplayMetrics().density;
        inactivePaint.setColor(Color.parseColor("#80FFFFFF"));
        activePaint.setColor(Color.WHITE);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        // The flow's width can still be 0 here if it has not been laid out yet; onScrolled and
        // onSwitched read it again.
        flowWidth = view.getWidth();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        currentScroll = h;
        flowWidth = viewFlow == null ? 0 : viewFlow.getWidth();
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        flowWidth = viewFlow == null ? 0 : viewFlow.getWidth();
        // Sets the offset a scroll to that page would have, so the active dot becomes the position
        // modulo the dot count.
        currentScroll = position * flowWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewFlow == null ? 0 : viewFlow.getSideBuffer();
        if (count <= 0) {
            return;
        }
        // Rounding picks the nearest page. For example, width 1080 and offset 2700 give 2.5, which
        // rounds to 3, and with 3 dots that lights dot 0. A zero width falls back to dot 0 instead
        // of dividing by zero.
        int active = flowWidth > 0 ? Math.round((float) currentScroll / flowWidth) % count : 0;
        float gap = radius * 4;
        // Centers the row of dots. With 3 dots and radius 6 the centers span 48 px, so the first
        // dot sits 24 px left of the content center.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (count - 1)) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, cy, radius, i == active ? activePaint : inactivePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before a flow is attached, or when the count is 0, the view still measures space for one
        // dot.
        int count = viewFlow == null ? 1 : Math.max(viewFlow.getSideBuffer(), 1);
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * radius * 4);
        // The height fits one dot's diameter plus one pixel.
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}

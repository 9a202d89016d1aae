/*
 * Draws one dot per pager page and keeps the highlighted dot in step with the pager. setViewPager
 * registers the indicator as the pager's page listener and as a data-set observer on its adapter.
 * onPageSelected updates currentPage and forwards to the optional listener, while adapter changes
 * trigger a fresh measure and draw. The page count is read live from the adapter, so nothing is
 * cached between layouts.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的圆点指示器：每页一个圆点，当前页实心白色，其余半透明；页数在测量和绘制时从pager的adapter读取。
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled dot. It is set from the pager on binding, on selection and by
     * setCurrentItem.
     */
    private int currentPage;
    /** adapter数据变化(如表情页、横幅加载完成)时重新测量和绘制 */
    private final DataSetObserver pagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        super(context);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The dot radius is 3dp in pixels, for example 6px at density 2.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(Color.parseColor("#80FFFFFF"));
        selectedPaint.setColor(Color.WHITE);
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dots are 4 radii apart, centre to centre, and centred as a group. With radius 6, five
        // pages and a 300px inner width, the gap is 24, the span 96, and x runs from 102 to 198.
        float gap = radius * 4;
        float totalWidth = gap * (count - 1);
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, cy, radius, i == currentPage ? selectedPaint : pagePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Asks for 4 radii per dot, with at least one dot's worth, plus padding; resolveSize lets
        // the parent's spec cap or override this.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(count, 1) * radius * 4);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, which avoids registering twice.
        if (viewPager == view) {
            return;
        }
        // Listeners come off the old pager and its adapter before the switch. Only the adapter
        // present at binding time is observed.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            if (viewPager.getAdapter() != null) {
                viewPager.getAdapter().unregisterDataSetObserver(pagesObserver);
            }
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(pagesObserver);
        }
        // Starts from the pager's current page; requestLayout is needed because the page count may
        // differ.
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // Throws when no pager is bound, since this method drives the pager directly.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll events are only forwarded; the dots change on selection, not while the user
        // drags.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}

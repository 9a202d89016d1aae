/*
 * Stacks two pages, each the full size of the layout, one above the other, and shows one of them
 * through the layout's own scroll offset: 0 for the top page, one height for the bottom. A drag
 * starts only past the touch slop, and only when the top page reports its bottom while moving up,
 * or the bottom page reports its top while moving down. During a drag the offset follows the
 * finger. On release a ValueAnimator snaps to the other page if the drag covered more than
 * SNAP_RATIO of the height, otherwise back to the current page. setSnapPages must be called before
 * any touch handling takes effect.
 */
package com.privavio.app.snapscrollview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的商品详情：上页滚到底后继续上拉、下页在顶部时继续下拉，整页跟着手指移动；
 * 松手时移动超过页高的1/5就翻到另一页，否则弹回。
 */
public class McoySnapPageLayout extends ViewGroup {

    /** 页面：根View，以及是否已滚到顶部/底部 */
    public interface McoySnapPage {
        /**
         * isAtBottom is consulted only for the top page and isAtTop only for the bottom page.
         */
        View getRootView();

        boolean isAtTop();

        boolean isAtBottom();
    }

    /** 翻页所需的拖动距离占页高的比例 */
    private static final float SNAP_RATIO = 0.2f;
    /**
     * Snap animation length in milliseconds.
     */
    private static final int SNAP_DURATION = 300;

    private McoySnapPage pageTop;
    private McoySnapPage pageBottom;
    /** 0为上页，1为下页 */
    private int currentPage = 0;
    /**
     * Non-null while a snap runs. onLayout skips realignment then, and a down event during it
     * takes over as a drag.
     */
    private ValueAnimator snapAnimator;
    private final int touchSlop;
    private float downY, lastY;
    private boolean isDragging = false;

    public McoySnapPageLayout(Context context) {
        this(context, null);
    }

    public McoySnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces any previous children and always starts on the top page.
     */
    public void setSnapPages(McoySnapPage pageTop, McoySnapPage pageBottom) {
        this.pageTop = pageTop;
        this.pageBottom = pageBottom;
        removeAllViews();
        addView(pageTop.getRootView());
        addView(pageBottom.getRootView());
        currentPage = 0;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every child is forced to exactly the layout's own size, so each page fills the screen
        // area.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i occupies [i*h, (i+1)*h]; with h = 1000 the bottom page spans 1000 to 2000.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // After a relayout, such as a size change, the offset is realigned to the current page
        // unless an animation or drag is controlling it.
        if (snapAnimator == null && !isDragging) {
            scrollTo(0, currentPage * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pageTop == null || pageBottom == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // 翻页动画中按下：停在当前位置，由手指接着拖动
                isDragging = snapAnimator != null;
                stopSnap();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragAtPageEdge(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
            default:
                break;
        }
        // Intercepting from the children happens only once a page drag is running.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pageTop == null || pageBottom == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps later events coming here when no child consumed the down.
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragAtPageEdge(ev);
                if (isDragging) {
                    // Moving the finger up increases the offset. The result is clamped to [0,
                    // height], so neither page can be overscrolled.
                    int scrollY = Math.round(getScrollY() + lastY - ev.getY());
                    scrollTo(0, Math.max(0, Math.min(getHeight(), scrollY)));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // With height 1000 on the top page, an offset of 250 exceeds 200 and snaps to
                    // page 1; an offset of 150 springs back to 0.
                    int distance = Math.abs(getScrollY() - currentPage * getHeight());
                    if (distance > getHeight() * SNAP_RATIO) {
                        snapToPage(1 - currentPage);
                    } else {
                        snapToPage(currentPage);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 上页已到底时上拉、下页已到顶时下拉，超过touchSlop后开始整页拖动。
     */
    private void startDragAtPageEdge(MotionEvent ev) {
        if (isDragging) {
            return;
        }
        // dy is measured from the down point, so the slop check covers the whole gesture so far.
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop
                && ((currentPage == 0 && dy < 0 && pageTop.isAtBottom())
                || (currentPage == 1 && dy > 0 && pageBottom.isAtTop()))) {
            isDragging = true;
            lastY = ev.getY();
        }
    }

    private void snapToPage(int page) {
        stopSnap();
        currentPage = page;
        // The target is taken from the height at the moment of release.
        snapAnimator = ValueAnimator.ofInt(getScrollY(), page * getHeight());
        snapAnimator.setDuration(SNAP_DURATION);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
                // Clears the field when the last frame lands; cancellation clears it in stopSnap
                // instead.
                if (animation.getAnimatedFraction() >= 1f) {
                    snapAnimator = null;
                }
            }
        });
        snapAnimator.start();
    }

    private void stopSnap() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
            snapAnimator = null;
        }
    }
}

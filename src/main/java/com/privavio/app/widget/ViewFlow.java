/*
 * Shows one adapter item at a time in a horizontal pager that keeps only the current item's view
 * and at most one neighbour on each side loaded. resetFocus builds that window around a position.
 * Touch handling (trackTouch, startScrollingIfMoved, endTouch) drags the content and picks a
 * target page, and snapToScreen animates the scroll there. When that animation ends,
 * postViewSwitched slides the window by one item, reusing the dropped view, and notifySwitched
 * tells the indicator. currentBufferIndex and currentAdapterIndex must move together, and at rest
 * the scroll offset is currentBufferIndex times the width.
 */
package com.privavio.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.LinkedList;

/**
 * 横向翻页的轮播图：只保留当前页和左右各一页的View，左右滑动或定时器(startAutoFlowTimer)翻到下一页，
 * 翻页后通知FlowIndicator。adapter可以给出很大的数量，以取模的方式循环显示sideBuffer张真实图片，
 * 指示器按sideBuffer画圆点。
 */
public class ViewFlow extends AdapterView<Adapter> {

    /** 翻页完成的回调 */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * Release speed in pixels per second, the unit set by computeCurrentVelocity(1000, ...), above
     * which a drag flips one page in its direction instead of settling on the nearest page.
     */
    private static final int SNAP_VELOCITY = 1000;
    /**
     * Cap in ms on the snap animation: duration is 2 ms per remaining pixel, so 200 px takes 400
     * ms and 400 px is capped at 500 ms.
     */
    private static final int MAX_SNAP_DURATION = 500;
    /**
     * REST also covers a finger that is down but has not yet moved past touchSlop horizontally.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Loaded children in left-to-right order; the child at index k sits at scroll x k times the
     * width, and the order matches the child order of the view group.
     */
    private final LinkedList<View> loadedViews = new LinkedList<>();
    /**
     * Position of the current page inside loadedViews: 0 when the current item is the adapter's
     * first, otherwise 1 once a window change completes.
     */
    private int currentBufferIndex;
    /**
     * Adapter position of the current page; minus currentBufferIndex it gives the adapter position
     * of loadedViews' first entry.
     */
    private int currentAdapterIndex;
    /**
     * Only stored and returned here, for the indicator to read through getSideBuffer.
     */
    private int sideBuffer = 1;
    /**
     * The running snap animation, or null; null is read as "not animating" by flowTask and
     * onLayout, and onAnimationEnd compares against it to ignore a superseded animator.
     */
    private ValueAnimator snapAnimator;
    private VelocityTracker velocityTracker;
    private int touchState = TOUCH_STATE_REST;
    /**
     * X of the last handled move while dragging, or of the down point until the drag starts.
     */
    private float lastMotionX;
    private int touchSlop;
    private int maximumVelocity;
    private Adapter adapter;
    private FlowIndicator indicator;
    private ViewGroup viewGroup;
    /**
     * Auto-flip period in ms, read every time flowTask is posted, so a change applies from the
     * next posting.
     */
    private long timeSpan = 3000;
    /**
     * Set by startAutoFlowTimer and never cleared in this class; it decides whether attaching and
     * finger-up post the timer again.
     */
    private boolean autoFlow = false;

    /**
     * Any data change rebuilds the window at the same adapter position, which resetFocus clamps if
     * the count shrank: position 7 with a new count of 5 becomes 4.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetFocus(currentAdapterIndex);
        }

        @Override
        public void onInvalidated() {
            resetFocus(currentAdapterIndex);
        }
    };

    /**
     * Advances only when a right neighbour is loaded, no snap runs and no drag is in progress, but
     * it always posts itself again, so at the last item the timer keeps ticking without moving.
     */
    private final Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            if (currentBufferIndex < loadedViews.size() - 1 && snapAnimator == null
                    && touchState == TOUCH_STATE_REST) {
                snapToScreen(currentBufferIndex + 1);
            }
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Touch slop and maximum fling velocity come from the platform, already scaled to the screen
     * density.
     */
    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 外层可滚动的容器(ScrollView)：横向拖动时禁止它拦截触摸事件。
     */
    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    /**
     * 自动翻页的间隔(毫秒)。
     */
    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    /**
     * 循环显示的真实页数，指示器按它画圆点。
     */
    public void setSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
        // The indicator reads the value through getSideBuffer, so one that is a View is asked to
        // measure and draw again.
        if (indicator instanceof View) {
            ((View) indicator).requestLayout();
            ((View) indicator).invalidate();
        }
    }

    public int getSideBuffer() {
        return sideBuffer;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        // flowFlowIndicator is dereferenced, so it must not be null; the back-link lets the
        // indicator query this view.
        indicator.setViewFlow(this);
    }

    /**
     * 每隔timeSpan翻到下一页；手指按住时暂停。
     */
    public void startAutoFlowTimer() {
        autoFlow = true;
        // Removing first means repeated calls leave a single pending task instead of stacking
        // timers.
        removeCallbacks(flowTask);
        postDelayed(flowTask, timeSpan);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow removes the task, so reattaching has to post it again.
        if (autoFlow) {
            removeCallbacks(flowTask);
            postDelayed(flowTask, timeSpan);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flowTask);
        super.onDetachedFromWindow();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering means changes to the previous adapter no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // A new adapter always starts at its first item; a null adapter leaves the view empty.
        resetFocus(0);
    }

    @Override
    public View getSelectedView() {
        // Null while nothing is loaded, such as with no adapter or an empty one.
        return currentBufferIndex < loadedViews.size() ? loadedViews.get(currentBufferIndex) : null;
    }

    @Override
    public void setSelection(int position) {
        resetFocus(position);
    }

    /**
     * 以position为当前页重建左右各一页的View。
     */
    private void resetFocus(int position) {
        // Stopping the snap first keeps an old animation's end from calling postViewSwitched on
        // the rebuilt window.
        stopSnap();
        loadedViews.clear();
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            currentAdapterIndex = 0;
            currentBufferIndex = 0;
            requestLayout();
            return;
        }
        // Clamps into the adapter's range: -3 becomes 0, and 10 with a count of 4 becomes 3.
        currentAdapterIndex = Math.max(0, Math.min(position, count - 1));
        // Loads the previous, current and next item, skipping those outside the adapter: a count
        // of 1 loads one view, and position 0 loads two.
        for (int i = currentAdapterIndex - 1; i <= currentAdapterIndex + 1; i++) {
            if (i >= 0 && i < count) {
                loadedViews.addLast(makeAndAddView(i, true, null));
            }
        }
        // The current view is second in the list exactly when a left neighbour was loaded.
        currentBufferIndex = currentAdapterIndex > 0 ? 1 : 0;
        requestLayout();
        // Before the first layout the width is 0, so this scrolls to 0; onLayout then scrolls to
        // the right page.
        scrollTo(currentBufferIndex * getWidth(), 0);
        notifySwitched();
    }

    private View makeAndAddView(int position, boolean addToEnd, View convertView) {
        // convertView lets the adapter reuse a view dropped from the window; it is null when
        // building fresh.
        View child = adapter.getView(position, convertView, this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Index -1 appends and 0 prepends, keeping child order equal to loadedViews; adding in
        // layout requests no layout, so callers request one themselves.
        addViewInLayout(child, addToEnd ? -1 : 0, params, true);
        return child;
    }

    private void notifySwitched() {
        if (indicator != null && getSelectedView() != null) {
            indicator.onSwitched(getSelectedView(), currentAdapterIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxChildHeight = 0;
        for (View child : loadedViews) {
            // With an exact height every child gets the parent's spec; otherwise each child's own
            // layout height decides, and the tallest child sets the height, e.g. children of 200
            // and 240 under AT_MOST 300 give 240.
            int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
                    : getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxChildHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int width = r - l;
        for (View child : loadedViews) {
            // Children sit side by side, each one full width wide, so child k spans from k times
            // the width to k+1 times the width.
            child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
            childLeft += width;
        }
        // Realigning only at rest keeps a layout pass during a drag or snap from making the page
        // jump.
        if (snapAnimator == null && touchState == TOUCH_STATE_REST) {
            scrollTo(currentBufferIndex * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        trackTouch(ev);
        // Intercepts only once a drag has started, so taps and vertical moves still reach the
        // children.
        return touchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        trackTouch(ev);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * 按下时停住翻页和定时器；横向移动超过touchSlop后开始拖动，页面跟着手指走；松手后翻页。
     */
    private void trackTouch(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch freezes any snap where it is and cancels the pending auto flip, so
                // the page can't move under the finger.
                stopSnap();
                lastMotionX = x;
                touchState = TOUCH_STATE_REST;
                removeCallbacks(flowTask);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // Positive when the finger moves left, which scrolls toward the next page; the
                    // clamp keeps the content inside the loaded views, e.g. three views at 1080 px
                    // allow 0 to 2160.
                    int deltaX = (int) (lastMotionX - x);
                    lastMotionX = x;
                    int maxScroll = (loadedViews.size() - 1) * getWidth();
                    scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + deltaX)), 0);
                } else {
                    startScrollingIfMoved(x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch(ev.getActionMasked() == MotionEvent.ACTION_CANCEL);
                break;
            default:
                break;
        }
    }

    private void startScrollingIfMoved(float x) {
        // Only horizontal distance counts, so a vertical move never starts a drag here.
        if (touchState == TOUCH_STATE_REST && Math.abs(x - lastMotionX) > touchSlop) {
            touchState = TOUCH_STATE_SCROLLING;
            lastMotionX = x;
            if (viewGroup != null) {
                // Stops the outer container from taking the gesture for its own scrolling once the
                // drag has started.
                viewGroup.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * 松手：速度够快就翻到相应方向的一页，否则翻到离得最近的一页。
     */
    private void endTouch(boolean cancel) {
        if (touchState == TOUCH_STATE_SCROLLING) {
            int velocityX = 0;
            // A cancelled gesture keeps velocity 0 and so settles on the nearest page.
            if (velocityTracker != null && !cancel) {
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                velocityX = (int) velocityTracker.getXVelocity();
            }
            // Positive velocity means the finger moved right, which goes to the previous page.
            if (velocityX > SNAP_VELOCITY && currentBufferIndex > 0) {
                snapToScreen(currentBufferIndex - 1);
            } else if (velocityX < -SNAP_VELOCITY && currentBufferIndex < loadedViews.size() - 1) {
                snapToScreen(currentBufferIndex + 1);
            } else {
                int width = getWidth();
                // Nearest page by rounding: at width 1000, scroll 1499 gives (1499 + 500) / 1000 =
                // 1, and 1500 gives 2.
                snapToScreen(width == 0 ? currentBufferIndex : (getScrollX() + width / 2) / width);
            }
        } else if (snapAnimator == null && getWidth() != 0
                && getScrollX() != currentBufferIndex * getWidth()) {
            // A touch that never became a drag but stopped a snap midway would otherwise leave the
            // view between two pages.
            snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
        }
        touchState = TOUCH_STATE_REST;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (autoFlow) {
            // The auto flip waits a full period after the finger lifts.
            removeCallbacks(flowTask);
            postDelayed(flowTask, timeSpan);
        }
    }

    /**
     * 滚动到缓存里的第whichScreen页，滚动结束后移动View窗口并通知指示器。
     */
    private void snapToScreen(int whichScreen) {
        stopSnap();
        // Clamped to the loaded views, so an index past either end snaps to the first or last one.
        final int target = Math.max(0, Math.min(whichScreen, loadedViews.size() - 1));
        int delta = target * getWidth() - getScrollX();
        final ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), target * getWidth());
        animator.setDuration(Math.min(Math.abs(delta) * 2, MAX_SNAP_DURATION));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Per-animator flag: cancel also fires onAnimationEnd, and this flag tells the two
            // apart.
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an uncancelled animator that is still current moves the window; the
                // direction is target minus the current index, so snapping from 1 to 2 gives +1,
                // and back to 1 gives 0 and changes nothing.
                if (!canceled && snapAnimator == animator) {
                    snapAnimator = null;
                    postViewSwitched(target - currentBufferIndex);
                }
            }
        });
        // Set before start so the end listener's identity check matches this animator.
        snapAnimator = animator;
        animator.start();
    }

    /**
     * 停止进行中的翻页滚动，停在当前位置。
     */
    private void stopSnap() {
        if (snapAnimator != null) {
            ValueAnimator animator = snapAnimator;
            // Clearing the field before cancel makes the end callback that cancel triggers see
            // another current animator, so no window shift follows.
            snapAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null) {
            // 换算成从第0页起的横向滚动距离
            int shift = (currentAdapterIndex - currentBufferIndex) * getWidth();
            indicator.onScrolled(h + shift, v, oldh + shift, oldv);
        }
    }

    /**
     * 翻页后移动窗口：丢掉离当前页两页远的View(作为新页的convertView重用)，补上新的相邻页。
     */
    private void postViewSwitched(int direction) {
        // A snap that returned to the same page leaves the window as it is.
        if (direction == 0) {
            return;
        }
        int count = adapter.getCount();
        if (direction > 0) {
            // Forward: when the new buffer index reaches 2, the leftmost view is dropped for reuse
            // and the index goes back to 1.
            currentAdapterIndex++;
            currentBufferIndex++;
            View recycled = null;
            if (currentBufferIndex > 1) {
                recycled = loadedViews.removeFirst();
                removeViewInLayout(recycled);
                currentBufferIndex--;
            }
            // A right neighbour is added only if the adapter has one; at the last item the current
            // page ends up rightmost.
            if (currentAdapterIndex + 1 < count) {
                loadedViews.addLast(makeAndAddView(currentAdapterIndex + 1, true, recycled));
            }
        } else {
            // Backward: if two views lie to the right of the new current one, the rightmost is
            // dropped for reuse.
            currentAdapterIndex--;
            currentBufferIndex--;
            View recycled = null;
            if (loadedViews.size() - 1 - currentBufferIndex > 1) {
                recycled = loadedViews.removeLast();
                removeViewInLayout(recycled);
            }
            if (currentAdapterIndex - 1 >= 0) {
                // Prepending shifts the current view one place right in the list, hence the
                // increment.
                loadedViews.addFirst(makeAndAddView(currentAdapterIndex - 1, false, recycled));
                currentBufferIndex++;
            }
        }
        requestLayout();
        // Jumps to where the same content now sits: from views [a,b,c] at index 2 the window
        // becomes [b,c,d] at index 1, and the scroll goes from 2 to 1 times the width, still
        // showing c.
        scrollTo(currentBufferIndex * getWidth(), 0);
        notifySwitched();
    }
}

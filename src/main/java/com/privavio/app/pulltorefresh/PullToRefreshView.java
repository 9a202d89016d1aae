/*
 * Builds a vertical LinearLayout of header, wrapped content view and footer, with negative padding
 * hiding the header and footer until the container itself is scrolled. A touch is intercepted only
 * when the active end of the content view is at its edge and the move is mainly vertical and past
 * the touch slop. From then on, finger movement from the down point, divided by FRICTION, drives
 * scrollTo. pullEvent moves the state between PULL_TO_REFRESH and RELEASE_TO_REFRESH by comparing
 * that distance with the loading layout's content size. Releasing in RELEASE_TO_REFRESH with a
 * listener set enters REFRESHING and calls the listener; onRefreshComplete or a short release
 * returns to RESET and animates the scroll back to 0.
 */
package com.privavio.app.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载的容器：上下各放一个HeaderLoadingLayout，中间是子类创建的可刷新View。
 * 可刷新View在顶部(或底部)时继续拉动，整个容器按手指移动距离的1/FRICTION滚动露出头(尾)部；
 * 拉过头(尾)部内容的高度后松手即进入刷新状态并回调监听器，调用方加载完后调用onRefreshComplete收起。
 */
public abstract class PullToRefreshView<T extends View> extends LinearLayout {

    /** 手指移动距离与控件拉动距离之比 */
    static final float FRICTION = 2.0f;
    /**
     * Length in milliseconds of the animated scroll back to 0 and to the refreshing position.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;
    /** 传给HeaderLoadingLayout的属性个数：它读取下标1(背景)和6(加载动画)，没有设置时用默认值 */
    private static final int LOADING_ATTR_COUNT = 7;

    /**
     * Chooses which ends get a loading layout attached and which edge checks can start a drag.
     */
    public enum Mode {
        /** 不能拉动 */
        DISABLED,
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 只能上拉加载 */
        PULL_FROM_END,
        /** 两者都可以 */
        BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL
    }

    /** 不区分方向的刷新监听 */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshView<V> refreshView);
    }

    /** 区分下拉刷新和上拉加载的监听 */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshView<V> refreshView);

        void onPullUpToRefresh(PullToRefreshView<V> refreshView);
    }

    /**
     * A drag moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Release goes to REFRESHING or
     * RESET, and REFRESHING ends only through onRefreshComplete.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private HeaderLoadingLayout headerLayout;
    private HeaderLoadingLayout footerLayout;

    private Mode mode = Mode.PULL_FROM_START;
    /** 当前正在拉动的一端：PULL_FROM_START或PULL_FROM_END */
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    private int touchSlop;
    /**
     * initialY is the down point that the pull distance is measured from; lastY and lastX hold the
     * latest point seen.
     */
    private float initialY, lastY, lastX;
    private boolean isBeingDragged = false;
    /**
     * Non-null while an animated scroll runs, so the next smoothScrollTo can cancel it first.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshView(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // This runs inside the base constructor, before any subclass constructor body, so
        // implementations can rely only on their arguments.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 高度取容器减去露出的头尾后剩下的全部空间，正好等于容器本身的高度
        super.addView(refreshableViewWrapper, -1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // One TypedArray serves both loading layouts and is recycled only after both constructors
        // have read it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[LOADING_ATTR_COUNT]);
        headerLayout = new HeaderLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        footerLayout = new HeaderLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
        a.recycle();

        // Attaches the header and/or footer for the default mode and sizes them.
        updateUIForMode();
    }

    /**
     * 创建被包在里面的可刷新View(ListView、ScrollView...)。
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新View已在顶部，可以开始下拉。
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 可刷新View已在底部，可以开始上拉。
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * The content view is created once in init and never replaced.
     */
    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * 布局里写在本控件内的子View交给可刷新View(例如ScrollView的内容)。
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children inflated from XML go into the content view. The container's own header, wrapper
        // and footer use super.addView and so skip this redirect.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    /**
     * Setting either listener type clears the other, so at most one is ever called.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * The same mode is a no-op; a new mode rebuilds the header and footer but leaves the current
     * state alone.
     */
    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    /**
     * 数据加载完后调用：结束刷新状态，收起头(尾)部。不在刷新中时什么都不做。
     */
    public final void onRefreshComplete() {
        // Only REFRESHING is ended here, so calling this during a drag or while idle changes
        // nothing.
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    private void updateUIForMode() {
        // Both layouts are detached first so that re-adding never duplicates them, and the order
        // stays header, wrapper, footer.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showHeader()) {
            super.addView(headerLayout, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mode.showFooter()) {
            super.addView(footerLayout, -1, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refreshLoadingViewsSize();
        // BOTH defaults to the start end until a drag picks a direction.
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
    }

    private int getMaximumPullScroll() {
        // Half the container height, e.g. 1000 px gives 500. Before the first layout the height is
        // 0, and onSizeChanged recomputes it.
        return Math.round(getHeight() / FRICTION);
    }

    /**
     * 头尾部高度设为最大拉动距离，再用负的内边距把它们藏到可见区域之外。
     */
    private void refreshLoadingViewsSize() {
        int maximumPullScroll = getMaximumPullScroll();
        int pTop = 0;
        int pBottom = 0;
        if (mode.showHeader()) {
            headerLayout.setHeight(maximumPullScroll);
            pTop = -maximumPullScroll;
        }
        if (mode.showFooter()) {
            footerLayout.setHeight(maximumPullScroll);
            pBottom = -maximumPullScroll;
        }
        // With height 1000, the header is 500 tall at top padding -500, so it lies just above the
        // visible area; scrollY -500 shows it fully.
        setPadding(0, pTop, 0, pBottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Header and footer heights depend on getHeight, so they must follow every size change.
        refreshLoadingViewsSize();
        // 在布局过程中改了尺寸，放到下一轮重新布局
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * True if either enabled end is at its edge; the move handler then checks which end matches
     * the direction.
     */
    private boolean isReadyForPull() {
        return (mode.showHeader() && isReadyForPullStart()) || (mode.showFooter() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches go straight to the content view and the container cannot be
        // dragged again.
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        final int action = event.getActionMasked();
        // Up and cancel end the intercept phase; if a drag was already running, onTouchEvent
        // handles the release.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag is running, every later event is taken from the children.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff = y - lastY;
                    final float absDiff = Math.abs(diff);
                    // The move must exceed the touch slop and be more vertical than horizontal, so
                    // horizontal swipes stay with the content.
                    if (absDiff > touchSlop && absDiff > Math.abs(x - lastX)) {
                        // A downward move pulls the header and an upward move pulls the footer.
                        // Each end rechecks its own edge, because isReadyForPull may have passed
                        // only for the other end.
                        if (mode.showHeader() && diff >= 1f && isReadyForPullStart()) {
                            // initialY stays at the down point, so the pull distance includes the
                            // slop already moved.
                            lastY = y;
                            lastX = x;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_START;
                        } else if (mode.showFooter() && diff <= -1f && isReadyForPullEnd()) {
                            lastY = y;
                            lastX = x;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Down points are recorded only when some edge is ready; a drag can begin only
                // from a recorded point.
                if (isReadyForPull()) {
                    lastY = initialY = event.getY();
                    lastX = event.getX();
                    isBeingDragged = false;
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastY = event.getY();
                    lastX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event here keeps later events coming even when no child
                // consumed them.
                if (isReadyForPull()) {
                    lastY = initialY = event.getY();
                    lastX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A refresh needs both a release past the threshold and a listener; otherwise
                    // the view springs back.
                    if (state == State.RELEASE_TO_REFRESH
                            && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 按手指移动距离拉出头(尾)部：拉动距离超过头(尾)部内容的高度时松手即刷新，否则松手收回。
     */
    private void pullEvent() {
        // Maps finger travel to a scroll offset and updates the loading layout and state from it.
        final int newScroll;
        final HeaderLoadingLayout layout;
        if (currentMode == Mode.PULL_FROM_END) {
            // Pulling up from 500 to 300 gives 200/2 = 100; a move the other way clamps to 0
            // rather than flipping ends.
            newScroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            layout = footerLayout;
        } else {
            // Pulling down from 100 to 300 gives min(-200, 0)/2 = -100, so the header is revealed
            // by 100 px.
            newScroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
            layout = headerLayout;
        }
        setHeaderScroll(newScroll);

        final int itemDimension = layout.getContentSize();
        // With no movement, or a loading layout not yet measured, the state is left unchanged.
        if (newScroll != 0 && itemDimension > 0) {
            layout.onPull(Math.abs(newScroll) / (float) itemDimension);
            // Example: content size 80 and scroll -100 give onPull 1.25 and RELEASE_TO_REFRESH;
            // scroll -80 still counts as PULL_TO_REFRESH.
            if (itemDimension >= Math.abs(newScroll)) {
                if (state != State.PULL_TO_REFRESH) {
                    setState(State.PULL_TO_REFRESH);
                }
            } else if (state != State.RELEASE_TO_REFRESH) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State newState) {
        state = newState;
        // Only the end being pulled shows the pull, release and refreshing states.
        HeaderLoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        switch (newState) {
            case RESET:
                // RESET clears both layouts and the drag flag and always animates the scroll back
                // to 0.
                isBeingDragged = false;
                headerLayout.reset();
                footerLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                // 停在刚好露出头(尾)部内容的位置
                smoothScrollTo(currentMode == Mode.PULL_FROM_END ? layout.getContentSize() : -layout.getContentSize());
                // The plain listener is checked first; the setters keep only one listener non-null
                // anyway.
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                } else if (onRefreshListener2 != null) {
                    if (currentMode == Mode.PULL_FROM_END) {
                        onRefreshListener2.onPullUpToRefresh(this);
                    } else {
                        onRefreshListener2.onPullDownToRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setHeaderScroll(int value) {
        final int maximumPullScroll = getMaximumPullScroll();
        // Clamps to plus or minus the header and footer height, e.g. [-500, 500] for a 1000 px
        // container, so blank space past them never shows.
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        scrollTo(0, value);
    }

    private void smoothScrollTo(int scrollValue) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // A running animation is cancelled first so two animators never fight. If the target is
        // already reached, no new animator is created.
        if (getScrollY() == scrollValue) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
        scrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Animated values pass through the same clamp as drag scrolls.
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}

// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): wraps a
// scrolling view; pulling it down past a threshold while at its top, or up while at its bottom,
// starts a refresh / load-more until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist in this stub; the library's Mode also offers DISABLED, PULL_FROM_END
     * and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 下拉刷新与上拉加载 */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /**
     * The header and footer are bare TextViews with fixed Chinese labels, where the library uses
     * loading layouts with an arrow or progress image.
     */
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private float downY;
    /** 0 未拉动，1 下拉中，-1 上拉中 */
    private int pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        headerView = createHintView(context);
        refreshableView = createRefreshableView(context, attrs);
        // 布局里的 id 属于外层控件
        refreshableView.setId(View.NO_ID);
        footerView = createHintView(context);
        super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView createHintView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** 布局中写在本控件里的子控件放进被包着的控件 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Only the two-callback listener can be set in this stub; the library also takes a
     * single-callback OnRefreshListener.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    /** 刷新/加载完成，收起提示 */
    public void onRefreshComplete() {
        // The hints shrink to zero at once here, whereas the library scrolls them away with an
        // animation.
        refreshing = false;
        setHintHeight(headerView, 0);
        setHintHeight(footerView, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                detectPull(event.getY() - downY);
                return pulling != 0;
        }
        return false;
    }

    /** 在顶部向下拉，或（BOTH 时）在底部向上拉，超过触摸阈值才算拉动 */
    private void detectPull(float dy) {
        if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
            pulling = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (pulling == 0) {
                    detectPull(dy);
                }
                if (pulling == 1) {
                    showPull(headerView, Math.max(0, dy), "下拉刷新", "松开刷新");
                } else if (pulling == -1) {
                    showPull(footerView, Math.max(0, -dy), "上拉加载更多", "松开加载");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TextView hint = pulling == 1 ? headerView : pulling == -1 ? footerView : null;
                if (hint != null && event.getActionMasked() == MotionEvent.ACTION_UP
                        && hint.getLayoutParams().height >= threshold) {
                    startRefresh(pulling == 1);
                } else {
                    onRefreshComplete();
                }
                pulling = 0;
                return true;
        }
        return false;
    }

    /** 拉动距离的一半作为提示高度，超过阈值即可松开刷新 */
    private void showPull(TextView hint, float distance, String pullText, String releaseText) {
        int height = (int) (distance / 2);
        hint.setText(height >= threshold ? releaseText : pullText);
        setHintHeight(hint, height);
    }

    private void startRefresh(boolean pullDown) {
        refreshing = true;
        TextView hint = pullDown ? headerView : footerView;
        hint.setText(pullDown ? "正在刷新..." : "正在加载...");
        setHintHeight(hint, threshold);
        if (onRefreshListener != null) {
            if (pullDown) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private static void setHintHeight(TextView hint, int height) {
        hint.getLayoutParams().height = height;
        hint.requestLayout();
    }
}

/*
 * Drives a PullToRefreshListView with synthetic finger drags inside a plain Activity and records
 * which refresh callback fires. Pull distances are twice the header height, plus or minus a
 * margin, because the view moves half as far as the finger. Covers a short pull that doesn't
 * refresh and a long pull that refreshes once. It also checks that further pulls do nothing until
 * onRefreshComplete, and that Mode decides which end responds.
 */
package com.privavio.app.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Application keeps the app's own startup out of these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshViewTest {

    private PullToRefreshListView ptr;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ptr = new PullToRefreshListView(activity);
        activity.setContentView(ptr, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ptr.setOnRefreshListener(new PullToRefreshView.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
                calls.add("up");
            }
        });
        // Running the looper lets layout happen, so getHeight is non-zero before the first drag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger by dy pixels (positive = down) in small steps, then lifts it. */
    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        // The finger starts at the view's vertical middle.
        float x = 100, y = ptr.getHeight() / 2f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 10 ms each give the view intermediate positions before the lift at 300
        // ms.
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling lets the release animation and any refresh callback run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullPastHeaderRefreshesOnceUntilComplete() {
        // 头部内容高度52dp(32dp图标加上下10dp内边距)，手指移动距离的一半才是拉出的距离
        int threshold = Math.round(52 * ptr.getResources().getDisplayMetrics().density);
        // E.g. at density 2 the threshold is 104 px: a 188 px drag pulls 94 px, short of 104, so
        // nothing refreshes and the view springs back to 0.
        drag(threshold * 2 - 20);
        assertEquals(0, calls.size());
        assertEquals(0, ptr.getScrollY());

        // At density 2 this is 248 px of finger travel, pulling 124 px, past the 104 px header.
        drag(threshold * 2 + 40);
        assertEquals(1, calls.size());
        assertEquals("down", calls.get(0));
        // 刷新中不再响应拉动，完成后收起并可以再次刷新
        drag(threshold * 2 + 40);
        assertEquals(1, calls.size());
        ptr.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ptr.getScrollY());
        drag(threshold * 2 + 40);
        assertEquals(2, calls.size());
    }

    @Test
    public void modeDecidesWhichEndRefreshes() {
        int pull = Math.round(52 * ptr.getResources().getDisplayMetrics().density) * 2 + 40;
        // In the default mode an upward pull triggers nothing.
        drag(-pull);
        assertEquals(0, calls.size());

        ptr.setMode(PullToRefreshView.Mode.BOTH);
        shadowOf(Looper.getMainLooper()).idle();
        drag(-pull);
        assertEquals("up", calls.get(0));
        // Completing the refresh lets the next pull be handled.
        ptr.onRefreshComplete();

        ptr.setMode(PullToRefreshView.Mode.DISABLED);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull);
        // With DISABLED even a long pull down adds no call, so the count stays at the single "up".
        assertEquals(1, calls.size());
    }
}

/*
 * Drives McoySnapPageLayout with synthetic vertical drags and reads getScrollY() to see which of
 * its two pages is showing. Both pages report that their content is at the top and at the bottom,
 * so every drag goes to the layout rather than to a page. A short drag has to spring back to 0, a
 * longer one has to snap a full layout height down, and a drag back down has to return to 0. Each
 * drag waits 500 ms of main-looper time so that the snap animation settles before the scroll
 * position is read.
 */
package com.privavio.app.snapscrollview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The goods detail's two pages (Act_Detail): pulling on past the first page's end shows the second
 * page, a short pull springs back, and pulling down at the second page's top returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class McoySnapPageLayoutTest {

    /** A page whose content is already scrolled to both ends. */
    private static class Page implements McoySnapPageLayout.McoySnapPage {
        private final View root;

        Page(View root) {
            this.root = root;
        }

        @Override
        public View getRootView() {
            return root;
        }

        @Override
        public boolean isAtTop() {
            // Always true, and isAtBottom likewise, so neither page ever keeps a pull for itself.
            return true;
        }

        @Override
        public boolean isAtBottom() {
            return true;
        }
    }

    /**
     * An upward drag (negative dy) starts 10 px above the bottom and a downward one 10 px below
     * the top, so the whole path stays inside the view; with height 400 and dy -160 the finger
     * goes from 390 to 230.
     */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy < 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Ten MOVE events 20 ms apart, each a tenth of the way, with UP at 220 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, y + dy, 0));
        // Runs 500 ms of queued main-looper work so the snap or spring-back scroll completes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    @Test
    public void pullPastAFifthOfThePageSnapsToTheOtherPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        McoySnapPageLayout layout = new McoySnapPageLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(300, 400));
        layout.setSnapPages(new Page(new View(activity)), new Page(new View(activity)));
        // Runs the pending layout pass; without it getHeight() would still be 0 and every drag
        // distance would be 0.
        shadowOf(Looper.getMainLooper()).idle();
        int height = layout.getHeight();

        // A pull of a tenth of the height (40 px when the height is 400) springs back to the first
        // page.
        drag(layout, -height * 0.1f);
        assertEquals(0, layout.getScrollY());

        drag(layout, -height * 0.4f);
        // Four tenths snaps to the second page, which sits exactly one height down.
        assertEquals(height, layout.getScrollY());

        // A downward drag of the same size at the second page's top returns to the first page.
        drag(layout, height * 0.4f);
        assertEquals(0, layout.getScrollY());
    }
}

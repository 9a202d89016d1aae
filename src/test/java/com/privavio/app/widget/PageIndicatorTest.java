/*
 * Checks both banner indicators by drawing them to a bitmap. showStacked lays the pages out above
 * a 20 px indicator in a real activity, and activeDot scans the indicator's middle row for the
 * white dot. The ViewFlow test pages by timer and by drag over an adapter of Integer.MAX_VALUE
 * items whose views are tagged with their position, and expects the CircleFlowIndicator dot to
 * wrap every three pages. The ViewPager test changes the page and the page count and expects
 * CirclePageIndicator to follow both. NATIVE graphics mode is used so that drawing yields real
 * pixels for activeDot to read.
 */
package com.privavio.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavio.app.view.custom.CirclePageIndicator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The banners' paging. Goods and course banners (ViewFlow): pages go by on the timer and by a
 * swipe, over an endless adapter that repeats the real pictures, and the indicator marks the page
 * among the real ones. Home banner, gift and emoji pages (ViewPager): the indicator follows the
 * selected page and the adapter's page count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageIndicatorTest {

    @Test
    public void pagesByTimerAndSwipeAndIndicatorWraps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewFlow flow = new ViewFlow(activity);
        CircleFlowIndicator indicator = new CircleFlowIndicator(activity);
        showStacked(activity, flow, indicator);

        flow.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A near-endless count lets the flow keep paging forward, by timer or by swipe,
                // without reaching an end.
                return Integer.MAX_VALUE;
            }

            @Override
            public Object getItem(int position) {
                return position % 3;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
                // Tagging each view with its position lets getSelectedView reveal which adapter
                // position is on screen.
                view.setTag(position);
                return view;
            }
        });
        flow.setTimeSpan(1000);
        flow.setFlowIndicator(indicator);
        flow.setSideBuffer(3);
        // The timer starts only after the adapter, span, indicator and side buffer are set, and
        // one idle lays out the first page at position 0.
        flow.startAutoFlowTimer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, flow.getSelectedView().getTag());
        assertEquals(0, activeDot(indicator));

        // 每个间隔翻一页，第3页对3张图取模回到第一个圆点
        for (int page = 1; page <= 3; page++) {
            // Each idleFor advances the clock by exactly one 1000 ms span, so the three passes
            // move the flow to position 3.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertEquals(3, flow.getSelectedView().getTag());
        assertEquals(0, activeDot(indicator));

        // 向左滑过半页翻到下一页
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px in from the right edge and moves left by 70% of the width in ten
        // 100 ms steps. For example, at width 400 it goes from x 390 to x 110.
        int width = flow.getWidth();
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, 100, 0));
        for (int i = 1; i <= 10; i++) {
            flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE,
                    width - 10 - (width * 0.7f) * i / 10, 100, 0));
        }
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, width * 0.3f - 10, 100, 0));
        // 500 ms lets the snap scroll finish before the selected view is read. The flow is then at
        // position 4, and the dot at 4 mod 3 = 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(4, flow.getSelectedView().getTag());
        assertEquals(1, activeDot(indicator));
    }

    @Test
    public void pagerIndicatorFollowsSelectedPageAndPageCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        CirclePageIndicator indicator = new CirclePageIndicator(activity);
        showStacked(activity, pager, indicator);
        // A one-element array lets the anonymous adapter report a count that the test changes
        // later.
        final int[] pages = {3};
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages[0];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activeDot(indicator));

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activeDot(indicator));

        pages[0] = 5;
        adapter.notifyDataSetChanged();
        // Page 4 exists only once the count is 5, so notifyDataSetChanged has to come first.
        // Otherwise ViewPager would clamp the request to the old last page, 2.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activeDot(indicator));
    }

    /** Pages 200 px high with the indicator 20 px high below them, as the banner layouts have it. */
    private static void showStacked(Activity activity, View pages, View indicator) {
        // Fixed heights give the indicator a real size after layout. activeDot needs this because
        // Bitmap.createBitmap rejects a width or height of 0.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
        activity.setContentView(root);
    }

    /** Index of the opaque white dot among the dots drawn across the indicator's middle row. */
    private static int activeDot(View indicator) {
        // Draws the indicator into an ARGB bitmap of its own size so that its pixels can be read
        // back.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int y = indicator.getHeight() / 2;
        int dot = -1, active = -1;
        boolean inDot = false;
        // Walks left to right along the middle row. Each step from a blank (alpha 0) pixel to a
        // drawn one starts the next dot, and any pure white pixel marks the current dot as the
        // active one. For example, blank, grey, blank, white gives dots 0 and 1 and answers 1. The
        // result is -1 when no white pixel is found, and dots that touch count as one.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, y);
            boolean drawn = Color.alpha(pixel) > 0;
            if (drawn && !inDot) {
                dot++;
            }
            if (pixel == Color.WHITE) {
                active = dot;
            }
            inDot = drawn;
        }
        return active;
    }
}

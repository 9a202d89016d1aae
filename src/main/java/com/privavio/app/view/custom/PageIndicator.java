/*
 * Contract for a page indicator tied to a ViewPager: it also receives the pager's page-change
 * callbacks, and can be rebound, refreshed or moved to a page.
 */
package com.privavio.app.view.custom;

import android.support.v4.view.ViewPager;

/***
 * 页面指示器；
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void notifyDataSetChanged();

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}

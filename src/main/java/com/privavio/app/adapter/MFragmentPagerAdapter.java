/*
 * Supplies the page count and tab titles from one String array, leaving fragment creation to
 * subclasses.
 */
package com.privavio.app.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 带标题的 Fragment 分页适配器：页数与标题数相同，子类按位置创建页面。
 */
public abstract class MFragmentPagerAdapter extends FragmentPagerAdapter {

    protected String[] title;

    public MFragmentPagerAdapter(FragmentManager fm, String[] title) {
        super(fm);
        this.title = title;
    }

    @Override
    public int getCount() {
        // A null array gives zero pages.
        return title == null ? 0 : title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must lie within the title array.
        return title[position];
    }
}

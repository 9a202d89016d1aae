/*
 * Pager adapter over two parallel lists: fragments supplies each page and the page count, and
 * titles supplies each page's tab text by the same index. titles must therefore hold at least as
 * many entries as fragments.
 */
package com.privavio.app.view.fragment.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.privavio.app.model.MarkEntity;

import java.util.List;

/**
 * 分类标签页适配器：第 i 页是 fragments[i]，标题是 titles[i] 的名称。
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<MarkEntity> titles;
    private List<Fragment> fragments;

    /**
     * With this constructor both lists stay null until the setters are called, and getCount
     * reports 0 pages.
     */
    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentPagerAdapter(FragmentManager fm, List<MarkEntity> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    /**
     * The setters only replace the references; they do not call notifyDataSetChanged.
     */
    public void setTitles(List<MarkEntity> titles) {
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }
}

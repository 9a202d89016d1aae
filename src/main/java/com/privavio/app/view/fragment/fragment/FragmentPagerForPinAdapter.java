/*
 * Pager adapter that takes its page count and pages from fragments, and each tab title from the
 * entry at the same index in titles via getCate_name.
 */
package com.privavio.app.view.fragment.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.privavio.app.model.entity.PinPaiTypeEntity;

import java.util.List;

/**
 * 品牌分类标签页适配器：第 i 页是 fragments[i]，标题是 titles[i] 的分类名。
 */
public class FragmentPagerForPinAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<PinPaiTypeEntity> titles;
    private List<Fragment> fragments;

    /**
     * Both lists start null, so the pager shows 0 pages until setFragments is called; setTitles
     * must also be called before any title is requested.
     */
    public FragmentPagerForPinAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(List<PinPaiTypeEntity> titles) {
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
        return titles.get(position).getCate_name();
    }
}

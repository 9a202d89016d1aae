/*
 * Creates a new fragment for each of three pages through that fragment's builder. Position 0 maps
 * to follow, 1 to hot and 2 to discover, and any other position returns null. The titles are
 * passed to the base class.
 */
package com.privavio.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.privavio.app.view.fragment.BaseFragment;
import com.privavio.app.view.fragment.HomeDiscoverFragment;
import com.privavio.app.view.fragment.HomeFollowFragment;
import com.privavio.app.view.fragment.HomeHotFragment;

public class HomePagerAdapter extends MFragmentPagerAdapter {
	public HomePagerAdapter(FragmentManager fm, String[] title) {
		super(fm, title);
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment f = null;
		switch (position) {
			case 0:
				f = HomeFollowFragment.builder(null);
				break;
			case 1:
				f = HomeHotFragment.builder(null);
				break;
			case 2:
				f = HomeDiscoverFragment.builder(null);
				break;
		}
		return f;
	}
}

package com.welvotec.kingfisher.newapp.worklog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the list (work log, apply and draft tabs).
 */
public class WorkLogFragmentPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public WorkLogFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}

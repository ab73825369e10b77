package com.pelvomex.xiaoniuandroid.databridge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * ViewPager的tab页适配器：每个tab由标题、Fragment类和参数组成，按addTab的顺序成为第0、1…页。
 * 构造时即挂到传入的ViewPager上。
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

	private final ViewPager mViewPager;
	private final ArrayList<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();

	public ViewPageFragmentAdapter(FragmentManager fm, ViewPager pager) {
		super(fm);
		mViewPager = pager;
		mViewPager.setAdapter(this);
	}

	public void addTab(String title, Class<?> clss, Bundle args) {
		mTabs.add(new ViewPageInfo(title, clss, args));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		ViewPageInfo info = mTabs.get(position);
		return Fragment.instantiate(mViewPager.getContext(), info.clss.getName(), info.args);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}

	private static class ViewPageInfo {
		final String title;
		final Class<?> clss;
		final Bundle args;

		ViewPageInfo(String title, Class<?> clss, Bundle args) {
			this.title = title;
			this.clss = clss;
			this.args = args;
		}
	}
}

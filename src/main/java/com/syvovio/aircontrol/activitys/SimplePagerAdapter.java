/*
 * Gives a ViewPager pages that are ready-made views, each serving as its own page key.
 */
package com.syvovio.aircontrol.activitys;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages that are ready-made views, in the order they were added.
 */
public class SimplePagerAdapter extends PagerAdapter {
	private final List<View> mViews = new ArrayList<View>();

	public void addView(View view) {
		// The pager is notified at once so that it picks up the new page count.
		mViews.add(view);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, so this is a plain identity check.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in mViews and can be attached again later.
		container.removeView((View) object);
	}
}

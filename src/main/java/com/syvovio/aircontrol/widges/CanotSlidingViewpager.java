/*
 * Both touch handlers return false while swiping is off, so the pager neither intercepts its
 * children's moves nor scrolls itself, and the touches reach its children or parent.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; setCurrentItem still works when it is off.
 */
public class CanotSlidingViewpager extends ViewPager {
	private boolean isCanScroll = true;

	public CanotSlidingViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect from the next touch event.
	 */
	public void setScrollble(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}
}

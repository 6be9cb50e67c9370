/*
 * onInterceptTouchEvent takes a drag away from the children only once it passes the touch slop.
 * onTouchEvent then scrolls the whole group, and on release snapToScreen animates through the
 * Scroller, which computeScroll advances frame by frame. mCurrentScreen holds the page shown and
 * is applied again on every layout.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Home screen flow: its children are full-size pages side by side, and a horizontal drag switches
 * to the next or previous one. A child that is being turned (SlideWheel, WindButton) clears
 * HomeSwitchEnable, and while it is clear no page switch starts.
 */
public class HomeWidget extends ViewGroup {

	public static boolean HomeSwitchEnable = true;

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private final Scroller mScroller;
	private final int mTouchSlop;
	private ViewSwitchListener mViewSwitchListener;
	private int mCurrentScreen;
	private float mDownX, mLastX;

	public HomeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly the group's own size, so every page fills it.
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i sits at x = i * width; with width 1080 the third child (i = 2) spans 2160 to
			// 3240.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(mCurrentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			// The down position is kept here because onTouchEvent never sees the DOWN when a child
			// handles it.
			return false;
		}
		return HomeSwitchEnable && ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (HomeSwitchEnable) {
				int max = Math.max(0, (getChildCount() - 1) * width);
				// A finger moving left makes mLastX - x positive and scrolls right. The result is
				// clamped to 0..(count - 1) * width, e.g. 0..2160 for three pages 1080 wide.
				scrollTo((int) Math.max(0, Math.min(max, getScrollX() + mLastX - ev.getX())), 0);
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Rounds to the nearest page: with width 1080 and scrollX 1700, (1700 + 540) / 1080 =
			// 2.
			snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurrentScreen);
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		// startScroll takes a distance, not a target, and runs for 300 ms; the listener below
		// fires only when the page really changes.
		mScroller.startScroll(getScrollX(), 0, screen * getWidth() - getScrollX(), 0, 300);
		invalidate();
		if (screen != mCurrentScreen && screen >= 0) {
			mCurrentScreen = screen;
			if (mViewSwitchListener != null) {
				mViewSwitchListener.onSwitched(getChildAt(screen), screen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			invalidate();
		}
	}
}

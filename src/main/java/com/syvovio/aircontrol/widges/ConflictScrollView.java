package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that intercepts only vertical drags, so horizontal drags stay with its children.
 */
public class ConflictScrollView extends ScrollView {
	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());
	private boolean canScroll = true;
	View.OnTouchListener mGestureListener;

	public ConflictScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Return false if we're scrolling in the x direction
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Once a gesture is judged horizontal it stays so until UP resets the flag.
			if (canScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}

	// 只拦截Y方向的滑动事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// The detector sees every event; intercept only when ScrollView would and the drag is vertical.
		boolean yScroll = mGestureDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev)
				&& yScroll;
	}

}

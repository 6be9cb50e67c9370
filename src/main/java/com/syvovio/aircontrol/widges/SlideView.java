package com.syvovio.aircontrol.widges;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Horizontal row that a left drag slides open to uncover the children beyond its right edge. It
 * snaps open or shut on release and reports its state: 0 shut, 1 sliding, 2 open.
 */
public class SlideView extends LinearLayout {

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private OnSlideListener mOnSlideListener;
	private final int mTouchSlop;
	private float mDownX, mLastX;
	private boolean mSliding;

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSlideListener(OnSlideListener l) {
		mOnSlideListener = l;
	}

	/** Slides shut. */
	public void shrink() {
		if (getScrollX() != 0) {
			slideTo(0, 0);
		}
	}

	private int maxScroll() {
		int right = 0;
		for (int i = 0; i < getChildCount(); i++) {
			right = Math.max(right, getChildAt(i).getRight());
		}
		return Math.max(0, right - getWidth());
	}

	private void slideTo(int x, int status) {
		ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200).start();
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mSliding = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mSliding = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mSliding) {
				mSliding = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				if (mOnSlideListener != null) {
					mOnSlideListener.onSlide(this, 1);
				}
			}
			scrollTo((int) Math.max(0, Math.min(maxScroll(), getScrollX() + mLastX - ev.getX())), 0);
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSliding) {
				boolean open = getScrollX() > maxScroll() / 2;
				slideTo(open ? maxScroll() : 0, open ? 2 : 0);
			}
			mSliding = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

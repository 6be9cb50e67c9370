package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Row that rests with its main part in view. When it is swiped more than a quarter of its width
 * away from the main part, the listener is asked to create a group for the row's serial; on
 * release the row returns to its main part. Swiping can be switched off.
 */
public class SwipedHorizontalScrollView extends HorizontalScrollView {

	public interface OnSlideGroupListener {
		void create(String sn);
	}

	private boolean mScrollEnable = true;
	private View mMainPart;
	private String mSn;
	private OnSlideGroupListener mSlideGroupListener;

	public SwipedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollEnable(boolean enable) {
		mScrollEnable = enable;
	}

	public void setTemplateMainLayout(View mainPart, String sn) {
		mMainPart = mainPart;
		mSn = sn;
	}

	public void setSlideGroupListener(OnSlideGroupListener l) {
		mSlideGroupListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrollEnable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mScrollEnable) {
			return false;
		}
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mMainPart != null) {
			int home = mMainPart.getLeft();
			if (Math.abs(getScrollX() - home) > getWidth() / 4 && mSlideGroupListener != null) {
				mSlideGroupListener.create(mSn);
			}
			smoothScrollTo(home, 0);
		}
		return handled;
	}
}

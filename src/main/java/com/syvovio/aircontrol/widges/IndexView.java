/*
 * The 27 sections share the height equally, one row each, and touches map to a section through
 * IndexScroller.sectionAt. mCurrent holds the pressed section, or -1 when none, and drives both
 * the dim background and the blue letter.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 侧边字母索引条：按下或滑过某个字母时回调 OnIndexClickedListener，按住时高亮当前字母。
 */
public class IndexView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IndexScroller.OnIndexClickedListener mListener;
	private int mCurrent = -1;

	public IndexView(Context context) {
		super(context);
	}

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnIndexClickedListener(IndexScroller.OnIndexClickedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = IndexScroller.SECTIONS.length;
		float cell = (float) getHeight() / count;
		if (mCurrent >= 0) {
			canvas.drawColor(Color.argb(0x40, 0, 0, 0));
		}
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The text is 80% of a row but never above 14 sp, so a tall bar keeps small letters.
		mPaint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrent ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
			// ascent is negative, so this puts the baseline where the letter's drawn height sits
			// centred in row i.
			float baseline = cell * i + (cell - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(IndexScroller.SECTIONS[i], getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int index = IndexScroller.sectionAt(event.getY(), getHeight());
			// The listener fires only when the section changes, not on every move within one
			// letter.
			if (index != mCurrent) {
				mCurrent = index;
				invalidate();
				if (mListener != null) {
					mListener.onIndexClicked(index, IndexScroller.SECTIONS[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting the finger clears the highlight but does not call the listener.
			mCurrent = -1;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}

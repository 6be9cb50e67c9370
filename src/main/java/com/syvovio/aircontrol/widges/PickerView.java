package com.syvovio.aircontrol.widges;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text picker that wraps around. The selected entry is drawn large in the middle and its
 * neighbours smaller and fainter above and below; dragging moves the selection, and on release
 * the listener gets the selected text. mCurrentSelected is the index in the list given to setData.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	public int mCurrentSelected;
	private List<String> mDataList = new ArrayList<String>();
	private onSelectListener mSelectListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Drag offset of the selected entry from the middle, in pixels. */
	private float mMoveLen;
	private float mLastDownY;
	private ValueAnimator mBackAnimator;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xFF333333);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	public void setSelected(String text) {
		setSelected(mDataList.indexOf(text));
	}

	private float itemSpace() {
		return getHeight() / 5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = mDataList.size();
		float space = itemSpace();
		if (size == 0 || space <= 0) {
			return;
		}
		float maxText = space * 0.8f, minText = maxText / 2;
		float half = getHeight() / 2f;
		for (int i = -3; i <= 3; i++) {
			float d = i * space + mMoveLen;
			float scale = Math.max(0, 1 - (d / half) * (d / half));
			mPaint.setTextSize(minText + (maxText - minText) * scale);
			mPaint.setAlpha((int) (60 + 195 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			String text = mDataList.get(((mCurrentSelected + i) % size + size) % size);
			canvas.drawText(text, getWidth() / 2f, half + d - (fm.top + fm.bottom) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int size = mDataList.size();
		if (size == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mBackAnimator != null) {
				mBackAnimator.cancel();
			}
			mLastDownY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float space = itemSpace();
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// Dragging down brings the entries above into the middle.
			while (mMoveLen > space / 2) {
				mMoveLen -= space;
				mCurrentSelected = (mCurrentSelected - 1 + size) % size;
			}
			while (mMoveLen < -space / 2) {
				mMoveLen += space;
				mCurrentSelected = (mCurrentSelected + 1) % size;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBackAnimator = ValueAnimator.ofFloat(mMoveLen, 0).setDuration(150);
			mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mMoveLen = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mBackAnimator.start();
			if (mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}
}

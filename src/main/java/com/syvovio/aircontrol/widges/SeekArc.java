package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.aircontrol.R;

/**
 * Circular seek bar. The arc starts at startAngle (clockwise from 12 o'clock, turned by rotation)
 * and spans sweepAngle; the progress part is drawn over it with the thumb at its end. Touching
 * the arc sets the progress from the touch angle.
 */
public class SeekArc extends View {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	private Drawable mThumb;
	private int mMax = 100;
	private int mProgress;
	private int mRotation;
	private int mStartAngle;
	private int mSweepAngle = 360;
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	private OnSeekArcChangeListener mOnSeekArcChangeListener;

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		int arcColor = 0xFFCCCCCC, progressColor = 0xFF33B5E5;
		float arcWidth = 2 * density, progressWidth = 4 * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekArc);
			mThumb = a.getDrawable(R.styleable.SeekArc_thumbs);
			mMax = a.getInteger(R.styleable.SeekArc_max, mMax);
			mProgress = a.getInteger(R.styleable.SeekArc_progress, mProgress);
			progressWidth = a.getDimension(R.styleable.SeekArc_progressWidth, progressWidth);
			arcWidth = a.getDimension(R.styleable.SeekArc_arcWidth, arcWidth);
			mRotation = a.getInt(R.styleable.SeekArc_rotation, mRotation);
			mStartAngle = a.getInt(R.styleable.SeekArc_startAngle, mStartAngle);
			mSweepAngle = a.getInt(R.styleable.SeekArc_sweepAngle, mSweepAngle);
			arcColor = a.getColor(R.styleable.SeekArc_arcColor, arcColor);
			progressColor = a.getColor(R.styleable.SeekArc_progressColor, progressColor);
			a.recycle();
		}
		mProgress = Math.max(0, Math.min(mProgress, mMax));
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setColor(arcColor);
		mArcPaint.setStrokeWidth(arcWidth);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setColor(progressColor);
		mProgressPaint.setStrokeWidth(progressWidth);
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
		mOnSeekArcChangeListener = l;
	}

	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	private void updateProgress(int progress, boolean fromUser) {
		mProgress = Math.max(0, Math.min(progress, mMax));
		if (mOnSeekArcChangeListener != null) {
			mOnSeekArcChangeListener.onProgressChanged(this, mProgress, fromUser);
		}
		invalidate();
	}

	private float thumbRadius() {
		return mThumb != null ? Math.max(mThumb.getIntrinsicWidth(), mThumb.getIntrinsicHeight()) / 2f
				: mProgressPaint.getStrokeWidth() * 2;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float r = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f
				- thumbRadius();
		float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
		mArcRect.set(cx - r, cy - r, cx + r, cy + r);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float start = mStartAngle + mRotation - 90;
		float sweep = mMax > 0 ? (float) mProgress / mMax * mSweepAngle : 0;
		canvas.drawArc(mArcRect, start, mSweepAngle, false, mArcPaint);
		canvas.drawArc(mArcRect, start, sweep, false, mProgressPaint);
		double end = Math.toRadians(start + sweep);
		float x = (float) (mArcRect.centerX() + mArcRect.width() / 2 * Math.cos(end));
		float y = (float) (mArcRect.centerY() + mArcRect.height() / 2 * Math.sin(end));
		if (mThumb != null) {
			int tw = mThumb.getIntrinsicWidth() / 2, th = mThumb.getIntrinsicHeight() / 2;
			mThumb.setBounds((int) x - tw, (int) y - th, (int) x + tw, (int) y + th);
			mThumb.draw(canvas);
		} else {
			mProgressPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(x, y, thumbRadius(), mProgressPaint);
			mProgressPaint.setStyle(Paint.Style.STROKE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mOnSeekArcChangeListener != null) {
				mOnSeekArcChangeListener.onStartTrackingTouch(this);
			}
			onTouchAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mOnSeekArcChangeListener != null) {
				mOnSeekArcChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/** Turns a touch into progress; a touch in the gap of a partial arc is ignored. */
	private void onTouchAt(float x, float y) {
		double angle = Math.toDegrees(Math.atan2(y - mArcRect.centerY(), x - mArcRect.centerX())) + 90
				- mStartAngle - mRotation;
		angle = ((angle % 360) + 360) % 360;
		if (angle > mSweepAngle || mSweepAngle <= 0) {
			return;
		}
		updateProgress((int) Math.round(angle / mSweepAngle * mMax), true);
	}
}

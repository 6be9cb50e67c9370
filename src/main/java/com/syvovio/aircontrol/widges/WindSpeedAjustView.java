/*
 * A square dial view that maps a temperature onto an angle along an arc and draws a triangle
 * bitmap rotated to the target angle. Temperatures convert as (t - 30) * 6 degrees, so 30..75
 * spans 0..270 degrees, which is the sweep from START_ANGLE 135 to END_ANGLE 405. setTargetDegree
 * turns a raw touch angle into that range, snapped to 6-degree ticks. The ring radius is scaled
 * once from an 800-pixel reference width. The marker is drawn only while the mode is below 1.
 */
package com.syvovio.aircontrol.widges;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;

import com.syvovio.aircontrol.R;

public class WindSpeedAjustView extends View {

	private static final String TAG = "quw.TemperatureAdjustView";
	private static final int MAX_TEMPERATURE = 75;
	private static final int MIN_TEMPERATURE = 30;
	private static final int TICK_DEGREE = 6;

	/**
	 * Offset from the start of the arc, in degrees, ranging over 0..270.
	 */
	private float mTargetDegree;
	private float mCurrentDegree;
    private int mMode = 0;
	/**
	 * Negative means the scale has not been computed yet; getRingRadius sets it once.
	 */
	private float mScaleRatio = -1;
	private static final float STROKE_WIDTH = 21;
	private Paint mTargetRingPaint;
	private Paint mCurrentRingPaint;
	private Paint mBitmapPaint;
	private static final float START_ANGLE = 135;
	private static final float END_ANGLE = 405;
	/**
	 * Radius at the 800-pixel reference width; it is scaled in place on the first call to
	 * getRingRadius.
	 */
	private float mRingRadius = 298;

	private Bitmap mBitmap;

	public WindSpeedAjustView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBitmap = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.cleaner_triangle)).getBitmap();
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mTargetRingPaint = new Paint();
        mTargetRingPaint.setColor(0x4DFFFFFF);
        mTargetRingPaint.setStrokeWidth(STROKE_WIDTH);
        mTargetRingPaint.setStyle(Paint.Style.STROKE);
        mTargetRingPaint.setAntiAlias(true);

        mCurrentRingPaint = new Paint();
        mCurrentRingPaint.setStrokeWidth(STROKE_WIDTH);
        mCurrentRingPaint.setStyle(Paint.Style.STROKE);
        mCurrentRingPaint.setAntiAlias(true);

    }

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Centres the oval. At a width of 400 the ratio is 0.5 and the radius 149, giving padding
		// of 51.
		float padding = getWidth() / 2 - getRingRadius();

		RectF oval = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);

		if (mMode < 2) {
			canvas.save();
			
			canvas.restore();
		}

		// current degree line
		canvas.save();
		canvas.rotate(90, getWidth() / 2, getHeight() / 2);
		Shader shader = new SweepGradient(getWidth() / 2, getHeight() / 2, new int[] { 0xFFFFFF00, 0xFFFF0000 }, null);
		mCurrentRingPaint.setShader(shader);
		canvas.restore();

		// target degree line
		if (mMode < 1) {
			canvas.save();
			// A target offset of 0 rotates the bitmap by -135 degrees about the centre, and each
			// degree of target turns it one degree further.
			canvas.rotate(-START_ANGLE + mTargetDegree, getWidth() / 2, getHeight() / 2);
			canvas.drawBitmap(mBitmap, null, new RectF(0, 0, getWidth(), getHeight()), mBitmapPaint);
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sizes come from the width spec, so the view is always square.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec));
	}

	public void setTemperature(int target, int current) {
		// A target of 40 gives (40 - 30) * 6 = 60 degrees.
		mTargetDegree = (target - MIN_TEMPERATURE) * TICK_DEGREE;
		mCurrentDegree = (current - MIN_TEMPERATURE) * TICK_DEGREE;
		invalidate();
	}

	public int getTargetTemperature() {
		// Inverse of the setters: 60 / 6 + 30 = 40. The int cast truncates any fractional angle.
		return ((int) mTargetDegree) / TICK_DEGREE + MIN_TEMPERATURE;
	}

	public int getCurrentTemperature() {
		return ((int) mCurrentDegree) / TICK_DEGREE + MIN_TEMPERATURE;
	}

	public void setTargetTemperature(int temperature) {
		mTargetDegree = (temperature - MIN_TEMPERATURE) * TICK_DEGREE;
		invalidate();
	}

	public void setCurrentTemperature(int temperature) {
		mCurrentDegree = (temperature - MIN_TEMPERATURE) * TICK_DEGREE;
		invalidate();
	}

	private float getRingRadius() {

		// Computed only on the first call, using the width at that moment; later size changes do
		// not rescale.
		if (mScaleRatio < 0) {
			mScaleRatio = (float) getWidth() / 800;
			mRingRadius *= mScaleRatio;
		}
		return mRingRadius;
	}

	public void setMode(int mode) {
		if (mMode != mode) {
			mMode = mode;
			invalidate();
		}
	}

	/**
     * 将触摸角度换算为目标角度，并按刻度取整
     */
    public void setTargetDegree(int targetDegree){
        final int minAngle = 45, maxAngle = 315;

        // Shifts the touch angle by 90 degrees and adds 360 once if the result is negative.
        targetDegree -= 90;
        if (targetDegree < 0)
            targetDegree += 360;

        // Below 45 gives 0 and above 315 gives 270. In between, the value is rounded to the
        // nearest 6. For example, an input of 200 becomes 110; 110 - 45 = 65, which is 60 plus a
        // remainder of 5, and 5 >= 3, so the result is 66.
        int tempTargetDefree = 0;
        if (targetDegree < minAngle)
            tempTargetDefree = 0;
        else if (targetDegree > maxAngle)
            tempTargetDefree = maxAngle - minAngle;
        else
        {
            tempTargetDefree = TICK_DEGREE * ((targetDegree - minAngle) / TICK_DEGREE);
            if ((targetDegree - minAngle) % TICK_DEGREE >= 3)
                tempTargetDefree += TICK_DEGREE;
        }

        // Redraws and clicks only when the snapped tick changes, so a drag within one tick stays
        // silent.
        if (mTargetDegree != tempTargetDefree)
        {
            mTargetDegree = tempTargetDefree;
            invalidate();
            playSoundEffect(SoundEffectConstants.CLICK);
        }
    }
}

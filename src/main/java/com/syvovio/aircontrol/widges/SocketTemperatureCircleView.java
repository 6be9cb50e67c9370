/*
 * Draws a circular temperature dial and lets the user drag it to pick a whole-degree setting from
 * 17 to 30. The value is stored as an offset from 0 to 13 in mProgress. onDraw sweeps a
 * bitmap-shaded arc in proportion to that offset and rotates a pointer icon to the arc's end.
 * onTouchEvent turns the touch angle into a new offset, rounds it, and reports offset + 17 to
 * OnCircleSlidingListener: onSliding on each down or move, onSlide on release. setActive(false)
 * hands all touches to the ImageView default handling, and setProgress lets the owner position the
 * dial.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.syvovio.aircontrol.R;

public class SocketTemperatureCircleView extends ImageView {
    private Paint mCirclePaint;
    private RectF mArcRectangle = new RectF();
    private Bitmap mTemperatureIcon;
    private float mArcAngle = 279;
    private float mProgress;
    private float mCenterX;
    private float mCenterY;
    private boolean isDownInsideView = false;
    private OnCircleSlidingListener mOnSlidingListener;
    private boolean init = false;
    private boolean isActive = true;

    public SocketTemperatureCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundResource(R.drawable.socket_circle_background);
        mTemperatureIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ac_wendu_point);
        initPaint();
    }

    private void initPaint() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.GRAY);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeWidth(50);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeCap(Paint.Cap.SQUARE);
        mCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Out-of-range values are dropped silently. Otherwise the offset is stored, so setProgress(22)
     * stores 5.
     */
    public void setProgress(float progress) {
        if (progress < 17 || progress > 30)
            return;
        mProgress = progress - 17;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width is used, so the arc's bounds are a w×w square whose center is at w / 2 on
        // both axes. That uses integer division, so w = 301 gives 150.
        mArcRectangle.set(0, 0, w, w);
        mCenterX = w / 2;
        mCenterY = w / 2;
        mCirclePaint.setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.socket_circle_wendu), Shader.TileMode.REPEAT, Shader.TileMode.MIRROR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With mArcAngle 279, the arc starts at 125.5 degrees. The sweep runs from −7 at offset 0
        // to 272 at offset 13, and the icon is rotated by −40.5 plus the sweep.
        float startAngle = mArcAngle / 2 - 14.0f;
        float finishedStartAngle = startAngle;
        float finishedSweepAngle = mProgress / 13f * mArcAngle - 7.0f;
        canvas.drawArc(mArcRectangle, finishedStartAngle, finishedSweepAngle, false, mCirclePaint);
        canvas.save();
        canvas.rotate((mArcAngle - 360.0F) * 1.0F / 2.0F + finishedSweepAngle, mCenterX, mCenterY);
        canvas.drawBitmap(mTemperatureIcon, 25, mCenterX, null);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean uptodate  = false;
        if (!isActive)
            return super.onTouchEvent(event);
        // Gives coordinates relative to the center with y pointing up. atan2(x, y) therefore
        // measures the angle clockwise from straight up.
        float x = event.getX() - mCenterX;
        float y = mCenterY - event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                uptodate = true;
                isDownInsideView = true;
                break;

            case MotionEvent.ACTION_UP:
                if (mOnSlidingListener != null)
                    mOnSlidingListener.onSlide(mProgress + 17.0f);
                break;

            case MotionEvent.ACTION_MOVE: {
                // Stops a parent container from taking over the gesture while the dial is being
                // dragged.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                uptodate  = true;
            }
            break;
            default:
                break;
        }
        if (uptodate ) {
            // the dial starts at -135 degrees and sweeps 270 degrees
            double startDegree = -135;
            // Shifting by 135° and dividing by 270° maps −135° to 0 and +135° to 1. A touch
            // straight up gives 0.5, so the offset is 0.5 / 0.97 × 13 ≈ 6.70, which rounds to 7
            // and reports 24. A touch near the bottom-right gives about 1.17, which is clamped to
            // 0.97 and becomes offset 13, or 30.
            float degree = (float) ((Math.atan2(x, y) + Math.abs(startDegree * Math.PI / 180)) / (Math.PI * 3 / 2));
            if (degree < 0)
                degree = 0;
            else if (degree > 0.97)
                degree = (float) 0.97;
            mProgress = (float) (degree / 0.97) * 13;

            // round to the nearest whole degree
            float i = mProgress - (int) mProgress;
            if (i >= 0.5) {
                mProgress = (int) mProgress + 1;
            } else {
                mProgress = (int) mProgress;
            }


            if (mOnSlidingListener != null)
                mOnSlidingListener.onSliding(mProgress + 17.0f);

            if (!isDownInsideView && (mOnSlidingListener != null))
                mOnSlidingListener.onSlide(mProgress + 17.0f);
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnCircleSlidingListener(OnCircleSlidingListener listener) {
        mOnSlidingListener = listener;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

}

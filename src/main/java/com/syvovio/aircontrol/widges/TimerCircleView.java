/*
 * Draws a timer dial as a textured arc whose length follows a progress of 0 to 16 that only touch
 * can set, and reports progress + 16 through the listener interface of TemperatureCircleView. The
 * geometry matches the temperature dial: a 283-degree arc starting at 128.5, square bounds taken
 * from the width, and touch angles measured clockwise from straight up. It draws no pointer, and
 * drags outside the range leave the progress unchanged. Accepted positions go to onSliding, and
 * onSlide reports the value when the finger lifts.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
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
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.syvovio.aircontrol.R;

public class TimerCircleView extends ImageView {

    /**
     * Starts at 0, so the first draw has a sweep of -7.1; the listener sees the value plus 16, so
     * 5 is reported as 21.
     */
    private float mProgress; // 以16°C为基准长度的进度增加值
    private Paint mCirclePaint;
    private RectF mArcRectangle = new RectF();
    private float mCenterX;
    private float mCenterY;
    private float mArcAngle = 283; // 角度是否可以放在xml中设置
    /**
     * Set true on ACTION_DOWN and never cleared in this class, so the guarded onSlide call runs
     * only for moves that arrive before this view has seen any down.
     */
    private boolean isDownInsideView = false;

    /**
     * Only one listener is held, and a new one replaces the old.
     */
    private TemperatureCircleView.OnCircleSlidingListener mOnSlidingListener;

    public void setOnSlidingListener(TemperatureCircleView.OnCircleSlidingListener listener) {
        mOnSlidingListener = listener;
    }


    public TimerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        setBackgroundResource(R.drawable.timer_circle_gray);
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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The width is used for both sides and the centre, so the dial is a square the size of the
        // width.
        mArcRectangle.set(0 , 0 , w, w);
        mCenterX = w / 2;
        mCenterY = mCenterX;
        mCirclePaint.setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.timer_circle_do), Shader.TileMode.REPEAT,
                Shader.TileMode.MIRROR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startAngle = 270f - mArcAngle / 2;
        // Worked values: progress 0 gives -7.1, progress 8 gives 134.4 and progress 16 gives
        // 275.9.
        float finishedSweepAngle = (mProgress / 16f) * mArcAngle - 7.1f;
        float finishedStartAngle = startAngle;
        canvas.drawArc(mArcRectangle, finishedStartAngle, finishedSweepAngle, false, mCirclePaint);
        super.onDraw(canvas);
    }

    /**
     * 手事件 获取当前手点击坐标
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean updateProgress = false;
        float offSetX = 0f;
        float offSetY = 0f;
        float currentX = event.getX();
        float currentY = event.getY();

        offSetX = currentX - mCenterX;
        offSetY = mCenterY - currentY;

        switch (event.getAction()) {
            // Down does not stop ancestors from intercepting; only a move does.
            case MotionEvent.ACTION_DOWN:
                updateProgress = true;
                isDownInsideView = true;
                break;
            // Release reports the last accepted progress and then falls through to
            // super.onTouchEvent.
            case MotionEvent.ACTION_UP:
                if (mOnSlidingListener != null)
                    mOnSlidingListener.onSlide(mProgress + 16); // 这里通知抬手松开 当前温度
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                updateProgress = true;
                break;
        }

        if (updateProgress) {
            /**
             * 通过当前的坐标 求得当前指针角度偏移量
             */
            float newProgress = (float) ((Math.atan2(offSetX, offSetY) + 3 * Math.PI / 4) / (3 * Math.PI / 2));
            // With a scale of 16, the progress spans 0–16 along the arc. Touches
            // outside this range are dropped without clamping or redrawing.
            float progress = newProgress * 16 + 0.6f;
            Log.d("robin","TimerCircleView progress:"+progress);
            if (progress < 0 || progress > 16) {

            } else {
                mProgress = progress;
                if (mOnSlidingListener != null) {
                    mOnSlidingListener.onSliding(mProgress + 16);
                }
                if (!isDownInsideView) {
                    if (mOnSlidingListener != null) {
                        mOnSlidingListener.onSlide(mProgress + 16); // 这里通知手不动仍在移动的情况(onsliding--->onslide--->onsliding)
                    }
                }
                invalidate();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}

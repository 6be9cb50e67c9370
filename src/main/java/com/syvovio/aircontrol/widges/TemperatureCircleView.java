/*
 * Draws a temperature dial as a textured arc with a pointer bitmap, and turns drags on the dial
 * into a temperature from 16 to 32. The value is held as an offset of 0 to 16 above 16. Both
 * setProgress and onTouchEvent write it, and onDraw turns it into the arc's sweep and the
 * pointer's rotation. onSizeChanged has to run first, because it sets the square arc bounds and
 * the centre that drawing and touch both use. During a drag the listener gets onSliding for each
 * new position, and onSlide reports the temperature when the finger lifts.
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

public class TemperatureCircleView extends ImageView {

    /**
     * Both writers keep this in 0..16, so a stored 8 stands for 24.
     */
    private float mProgress; // 以16°C为基准长度的进度增加值
    private Paint mCirclePaint;
    private RectF mArcRectangle = new RectF();
    private float mCenterX;
    private float mCenterY;
    private Context mContext;
    private Bitmap mTemperatureIcon;
    /**
     * The dial's total sweep in degrees, centred on 270 (straight up in Canvas angles), so the arc
     * starts at 270 - 141.5 = 128.5.
     */
    private float mArcAngle = 283; // 角度是否可以放在xml中设置
    /**
     * Set true on ACTION_DOWN and never cleared in this class, so the onSlide calls guarded by
     * !isDownInsideView run only for moves that arrive before this view has seen any down.
     */
    private boolean isDownInsideView = false;

    private OnCircleSlidingListener mOnSlidingListener;

    private boolean init = false;

    public TemperatureCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        setBackgroundResource(R.drawable.circle_background);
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
        // SRC_IN keeps the shader's pixels only where something is already drawn underneath, which
        // here is the background drawable painted before onDraw.
        mCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * 更新进度值
     * 
     * @param progress
     */
    public void setProgress(float progress) {
        // Values outside 16..32 are ignored and cause no redraw; for example 24 stores 8, and 33
        // leaves the dial as it was.
        if (progress >= 16f && progress <= 32f) {
            mProgress = progress - 16;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bounds use the width for both sides, so the dial is a square the size of the width
        // and the centre y equals the centre x; integer division makes a width of 301 give a
        // centre of 150.
        mArcRectangle.set(0 , 0 , w, w);
        mCenterX = w / 2;
        mCenterY = mCenterX;
        // The shader bitmap is decoded again on every size change.
        mCirclePaint.setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.circle_wendu), Shader.TileMode.REPEAT,
                Shader.TileMode.MIRROR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startAngle = 270f - mArcAngle / 2;
        // Worked values: progress 0 gives a sweep of -7.3, progress 8 gives 134.2 and progress 16
        // gives 275.7.
        float finishedSweepAngle = mProgress / 16f * mArcAngle - 7.3f; // 规定当前16摄氏度为基准0度
        float finishedStartAngle = startAngle;
        canvas.drawArc(mArcRectangle, finishedStartAngle, finishedSweepAngle, false, mCirclePaint);

        // The save and restore keep the pointer's rotation from affecting super.onDraw.
        canvas.save();
        // Every frame, the first included, adds the current sweep to -41.5, so the pointer follows
        // the end of the arc.
        if (!init) {
            /**
             * 为了显示16°C界面 旋转 -41.5度
             */
            canvas.rotate(-41.5f + finishedSweepAngle, mCenterX, mCenterY);
            init = true;
        } else {
            /**
             * 旋转 之前旋转值-41.5 + 当前需要旋转的角度（）
             */
            canvas.rotate(-41.5f + finishedSweepAngle, mCenterX, mCenterY);
        }
        /**
         * 画指针
         */
        canvas.drawBitmap(mTemperatureIcon, 25, mCenterX, null);
        // The pointer is drawn at x 25 and y equal to the centre, then rotated about the centre so
        // it follows the arc's end; at progress 0 the rotation is -41.5 - 7.3 = -48.8.
        canvas.restore();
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
        // The y offset is flipped so that up is positive, which makes atan2(x, y) measure
        // clockwise from straight up.
        offSetY = mCenterY - currentY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps ancestors from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                updateProgress = true;
                isDownInsideView = true;
                break;
            // UP does not set updateProgress, so release reports the last stored value and then
            // falls through to super.onTouchEvent.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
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
            mProgress = newProgress * 16 + 0.6f;
            // Out-of-range angles are clamped to an end and report exactly 16 or 32 through
            // onSliding, not the raw value.
            if (mProgress < 0 || mProgress > 16) {
                // 超出范围时限制在最小值或最大值
                if (mProgress < 0) {
                    mProgress = 0;
                    if (mOnSlidingListener != null) {
                        mOnSlidingListener.onSliding(16);
                    }
                } else if (mProgress > 16) {
                    if (mOnSlidingListener != null) {
                        mOnSlidingListener.onSliding(32);
                    }
                    mProgress = 16;
                }
                if (!isDownInsideView) {
                    if (mOnSlidingListener != null) {
                        mOnSlidingListener.onSlide(mProgress + 16);
                    }
                }
                invalidate();
            } else {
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

    public interface OnCircleSlidingListener {
        public void onSliding(float temperature); // 滑动过程中的连续监听时间

        public void onSlide(float temperature); // 不连续 当手松开时监听一次被调用
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setOnCircleSlidingListener(OnCircleSlidingListener listener) {
        mOnSlidingListener = listener;
    }
}

/*
 * An ImageView that draws a temperature dial: a textured stroke arc whose sweep follows a progress
 * of 0 to 16, plus an icon rotated to the end of the arc. setProgress takes temperatures from 16
 * to 32 and stores them as that offset. Touches map the finger's angle around the centre to the
 * same offset, and the listener gets it back with 16 added, through onSliding while dragging and
 * onSlide on release. onSizeChanged sets the centre, the arc bounds and the shader, so it must run
 * before drawing or touch input is meaningful.
 */
package com.syvovio.aircontrol.widges;

import android.app.Activity;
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
import android.view.View;
import android.widget.ImageView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.tools.UtilTools;

public class CircleView extends ImageView {
	private Paint mCirclePaint;
	private RectF mArcRectangle = new RectF();// 外環的尺寸
	private OnCircleSlidingListener mOnSlidingListener;

	private float mCenterX;// 画布的中心坐标X
	private float mCenterY;// 画布的中心坐标y
	/**
	 * Total span in degrees of a full-scale arc.
	 */
	private float mArcAngle = 283;// 圆弧角度

	/**
	 * Offset from 16, in the range 0 to 16; every listener call adds 16 back.
	 */
	private float mProgress;
	/**
	 * Set on ACTION_DOWN and not reset here; while it is false, each accepted move also fires
	 * onSlide.
	 */
	private boolean isDownInsideView = false;// 触摸点是不是在view的内部
	private boolean init = false;

	private Bitmap mTemperatureIcon;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        this.setBackgroundResource(R.drawable.circle_background);
		mTemperatureIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ac_wendu_point);
		initPaint();
	}

	/**
	 * Description：初始化画笔配置
	 */
	private void initPaint() {
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Once onSizeChanged sets a shader, that shader supplies the arc's colours instead of this
		// grey.
		mCirclePaint.setColor(Color.GRAY);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStrokeWidth(30);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeCap(Paint.Cap.SQUARE);

		PorterDuffXfermode xf = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		mCirclePaint.setXfermode(xf);

	}

	/**
	 * Description：设置进度
	 * 
	 * @param progress
	 */
	public void setProgress(float progress) {
		// Out-of-range input is ignored: 33 leaves the arc unchanged, while 24 stores 8.
		if (progress < 16 || progress > 32) {
			return;
		}
		this.mProgress = progress - 16;
		this.invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses the width for both sides, so the arc's circle has the view's width as its diameter
		// and its centre at (w/2, w/2).
		mArcRectangle.set(0, 0, w, w);// 设置外环的尺寸
		mCenterX = w * 1f / 2;
		mCenterY = mCenterX;
		BitmapShader bs = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.circle_wendu), Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
		mCirclePaint.setShader(bs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The start is 270 - 141.5 = 128.5 degrees, centring the arc on the top of the circle.
		float start = 270 - mArcAngle / 2;// 起点
		// For example, progress 8 gives 8/16*283 - 7.1 = 134.4 degrees, and progress 0 gives -7.1.
		float progressSweep = mProgress / 16 * mArcAngle-7.1f;// 滑过的进度
		// 绘制圆弧,paint: 左上点坐标，右下点坐标，起点角度，滑动角度，是否显示半径
		canvas.drawArc(mArcRectangle, start, progressSweep, false, mCirclePaint);
		 canvas.save();
		 // Every draw, the first included, rotates the icon by the sweep.
		 if(!init){
			 canvas.rotate(-41.5f+progressSweep, mCenterX, mCenterY);//以圆心旋转
		 	 init = true;
		 }else{
			 canvas.rotate(-41.5f+progressSweep, mCenterX, mCenterY);//以圆心旋转
		 }
		 // The icon sits 30 px from the left at centre height before the rotation about the centre
		 // moves it along the arc.
		 canvas.drawBitmap(mTemperatureIcon, 30, mCenterX, null);
		 canvas.restore();
		// The ImageView's own content is drawn last, over the arc and the icon.
		super.onDraw(canvas);
	}

	/**
	 * Description：返回屏幕密度
	 * 
	 * @return
	 */
	private float dp2Px(int dp) {
		return UtilTools.getScreenDensity((Activity) getContext());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// y is flipped so that upward from the centre is positive.
		float x = event.getX()-mCenterX;
		float y = mCenterY-event.getY();
		boolean inRange = false;// 是否符合滑动条件

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			inRange = true;
			isDownInsideView = true;
			break;

		case MotionEvent.ACTION_MOVE:
			// Stops the parent from intercepting the drag, for example a scrolling container.
			getParent().requestDisallowInterceptTouchEvent(true);
			inRange = true;
			break;

		case MotionEvent.ACTION_UP://重新设置视图
			if(mOnSlidingListener!=null){
				// Release reports the stored value, then falls through to the superclass because
				// inRange stays false.
				mOnSlidingListener.onSlide(mProgress+16);
			}
			break;
		}
		if (inRange) {
			// 将触摸点的角度映射到0~16的进度
			double temp = Math.atan2(x, y) + Math.PI * 3 / 4;
			float progress = (float) (temp / (Math.PI + Math.PI / 2));
			progress = progress*16+0.6f;
			if (progress >= 0 && progress <= 16) {
				mProgress = progress;
				if(mOnSlidingListener!=null){
					mOnSlidingListener.onSliding(mProgress+16);
				}
				if (!isDownInsideView && mOnSlidingListener != null) {
					mOnSlidingListener.onSlide(mProgress+16);
				}
				this.invalidate();
			}
		} else {
			return super.onTouchEvent(event);
		}
		return true;
	}
	
	public void setOnCircleSlidingListener(OnCircleSlidingListener listener) {
		mOnSlidingListener = listener;
	}

	/**
	 * Both callbacks receive values from 16 to 32.
	 */
	public interface OnCircleSlidingListener {
		/* 滑动时回调 */
		void onSliding(float progress);

		/* 滑动结束时回调 */
		void onSlide(float progress);

	}
}

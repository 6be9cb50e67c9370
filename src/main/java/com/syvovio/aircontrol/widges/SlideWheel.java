/*
 * Shows a semicircular temperature dial: dragging a dot along an arc, or tapping the add and cut
 * buttons, sets a value between mNumStart and mNumEnd. onTouchEvent feeds touch points to
 * onUpdateView, which projects them onto the arc, places mDot and calls ComputeNum to turn the
 * dot's angle into mNum and update both labels and the ArcView. SetNum runs the other way, from a
 * value to a dot position, and dispatchDraw calls it on every redraw. Drags report the value to
 * the listener on release, while button taps report it after a 2 s pause.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.tools.PhoneData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SlideWheel extends ViewGroup {
	private TextView mText, mCenter;
	private ImageView mDot;
	private ArcView mArcView;
	private onSlideEnd mOnSlideEnd;
	private boolean mSlideEnable = false;
	int mw = 320, mh = 110;
	/**
	 * Dx and Dy hold the last touch position; Dh is how far, in pixels, the arc's centre sits
	 * above the bottom edge.
	 */
	float Dx, Dy, Dh = 26;
	int Mr = 60, Cdx = -15, Cdy = -20;
	float mAngle = (float) 0.95;
	int ActStart = 20, ActEnd = 105,EnableStart = 20;
	/**
	 * mNum starts at 0, below the range, so SetNum called from dispatchDraw returns false until a
	 * real value is set.
	 */
	double mNumStart = 16, mNumEnd = 32, mNum = 0, mBasic;
	private ImageView addText;
	private ImageView cutText;
	private Timer timer;
	private final int TEMP_CODE = 17;
		
		public boolean mWheelEnable=true;
	public float GetNum()
	{
		return (float)mNum;
	}
	
	
	
	/**
	 * A Handler built with no Looper runs on the creating thread, so the listener gets the
	 * button-set value there rather than on the Timer thread.
	 */
	Handler temp_handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			case TEMP_CODE:
				mOnSlideEnd.onSlideEnd((float) mNum);
				Log.e("发送命令", "发送温度 mNum="+mNum);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	

	public interface onSlideEnd {
		public void onSlideEnd(float Value);
	}

	public SlideWheel(Context context) {
		super(context);
		mOnSlideEnd = null;
	}

	public SlideWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOnSlideEnd = null;

		// Converts dp-sized defaults to pixels, e.g. at 320 dpi Mr becomes 60*320/160 = 120.
		Mr = Mr * PhoneData.getInstance().mScreenDpi / 160;
		ActStart = ActStart * PhoneData.getInstance().mScreenDpi / 160;
		ActEnd = ActEnd * PhoneData.getInstance().mScreenDpi / 160;
		EnableStart = EnableStart * PhoneData.getInstance().mScreenDpi / 160;
		Dh = Dh * PhoneData.getInstance().mScreenDpi / 160.0f;
		
		LayoutInflater.from(context).inflate(R.layout.home_slidewheel, this,
				true);
		mDot = (ImageView) findViewById(R.id.imageViewWheelDot);
		mText = (TextView) findViewById(R.id.textViewWheelNum);
		mCenter = (TextView) findViewById(R.id.textViewWheelCenter);
		mArcView = (ArcView) findViewById(R.id.arcView_line);
		mBasic = Math.asin(Dh / Mr);
		addCutTemp();
	}
	
	/**
	 * 给布局中的温度加减控制点击事件
	 */
	private void addCutTemp() {
		addText = (ImageView) findViewById(R.id.add_temp);
		cutText = (ImageView) findViewById(R.id.cut_temp);
		addText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mWheelEnable)
				{
					// Rounds to one decimal with Locale.US so parseFloat always sees a dot
					// separator, e.g. 23.96 → "24.0" → 24.0, then +0.1 → 24.1.
					float temp = Float.parseFloat(new DecimalFormat("00.0", new DecimalFormatSymbols(Locale.US)).format(mNum));
					temp = temp + 0.1f;
					if (temp <= 32) {
						SetNum(temp);
						tempTimer();
					}
				}
			}
		});
		cutText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mWheelEnable)
				{
					float temp = Float.parseFloat(new DecimalFormat("00.0", new DecimalFormatSymbols(Locale.US)).format(mNum));
					temp = temp - 0.1f;
					if (temp >= 16) {
						SetNum(temp);
						tempTimer();
					}
				}
			}
		});
	}

	/**
	 * 如果点击温度的加减按钮，开始定时
	 */
	private void tempTimer() {
		// Cancelling the pending timer restarts the 2 s wait, so a burst of taps sends only the
		// last value.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		final Timer current = timer;
		TimerTask task = new TimerTask() {
			Message msg = new Message();
			@Override
			public void run() {
				msg.what = TEMP_CODE;
				temp_handler.sendMessage(msg);
				current.cancel();
			}
		};
		timer.schedule(task, 2000);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Each child is measured with the widget's own specs, so it gets the whole area; any
		// non-EXACTLY spec throws except in the layout editor.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
				&& !isInEditMode()) {
			throw new IllegalStateException(
					"HomeWidget can only be used in EXACTLY mode.");
		}

		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& !isInEditMode()) {
			throw new IllegalStateException(
					"HomeWidget can only be used in EXACTLY mode.");
		}

		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		final int count = getChildCount();

		// Visible children are placed side by side from x = 0, top-aligned, at their measured
		// sizes.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth,
						child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled lets the touch go to parent views.
		if (!mWheelEnable)
			return false;
		Dx = event.getX();
		Dy = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The HomeWidget switch flag is cleared for the touch, and each release with a
			// listener set turns it back on.
			HomeWidget.HomeSwitchEnable = false;
			onUpdateView(event.getAction());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mSlideEnable)
				onUpdateView(event.getAction());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (null != mOnSlideEnd) {
				if (mSlideEnable) {
					onUpdateView(event.getAction());
					mOnSlideEnd.onSlideEnd((float) mNum);
					HomeWidget.HomeSwitchEnable = true;
					mSlideEnable = false;
				} else {
					HomeWidget.HomeSwitchEnable = true;
					mSlideEnable = false;
					return false;
				}
			}
			return true;
		}
		super.onTouchEvent(event);
		return true;

	}

	private void ComputeNum(double Cx, double Cy, int MidX, int MidY) {
		// The angle is measured from straight up: -π/2 at the left end, 0 at the top, π/2 at the
		// right. For example, tg = 0 gives 8.05 + 15.95 = 24.0, tg = -π/2 gives 15.95, which is
		// clamped to 16, and π/2 gives 32.05, which is clamped to 32.
		double tg = Math.atan2(Cx - MidX, MidY - Cy);
		mNum = (tg + Math.PI / 2) * (mNumEnd - mNumStart + 0.1f) / Math.PI
				+ mNumStart - 0.05f;
		if (mNum < mNumStart)
			mNum = mNumStart;
		if (mNum > mNumEnd)
			mNum = mNumEnd;
		
		mText.setText(new DecimalFormat("00.0").format(mNum));
		mCenter.setText(new DecimalFormat("00.0").format(mNum));
		mAngle = (float) Math.atan2(MidX, MidY);

		mText.layout(0, 0, mText.getWidth(), mText.getHeight());
		mArcView.SetInit(mw / 2, (int) (mh - Dh), Mr, (int) (mh * 0.05f));
		// Shifts the angle to 0–180 degrees, the sweep from the left end, which is what DrawArc
		// takes.
		tg = Math.toDegrees(tg);
		tg = tg + 90;
		int change_angle = (int) tg;
		mArcView.DrawArc(change_angle);
		invalidate();
	}

	protected void onUpdateView(int event) {
		// Geometry is recomputed from the current size on each event, replacing the constructor's
		// scaled values; ActEnd becomes Mr + 5.
		mw = getWidth();
		mh = getHeight();
		Mr = (int) (mh * 0.5564f);
		Dh = (int) (mh * 0.125f);
		mBasic = Math.asin(Dh / Mr);
		Cdx = -mDot.getWidth() / 2;
		Cdy = -mDot.getHeight() / 2;
		ActEnd = Mr + 5;

		// Touches lower than Dh - 10 px above the bottom edge are ignored.
		if (Dy >= (mh - Dh + 10))
			return;

		// len is the distance from the touch to the bottom-middle point, shifted by half the dot
		// size.
		double len = Math.sqrt(Math.pow(Dx - mw / 2 - Cdx, 2)
				+ Math.pow(Dy - mh - Cdy, 2));

		if (event == MotionEvent.ACTION_DOWN) {
			// A press starts a slide only inside the ring between ActStart and ActEnd.
			if (len > ActStart && len < ActEnd)
				mSlideEnable = true;
			else {
				mSlideEnable = false;
				HomeWidget.HomeSwitchEnable = true;
			}
		} else {
			if (!mSlideEnable)
				return;
			// ignore touches too close to the wheel centre
			if (len <= EnableStart)
				return;
			// Scales the touch vector to length 0.7·Mr, keeping its direction, then adds the Dh
			// lift.
			double Cx = mw / 2 + Cdx + (Dx - mw / 2 - Cdx)
					* (Mr * 0.7f / len);
			double Cy = mh + Cdy - Dh + (Dy - mh - Cdy)
					* (Mr * 0.7f / len);

			// Drops dot positions whose height above the bottom is within Dh, that is, below the
			// ends of the arc.
			if (Math.abs(mh - Cy - Cdy) <= Dh)
				return;
			mDot.layout((int) Cx, (int) Cy, ((int) Cx + mDot.getWidth()),
					((int) Cy + mDot.getHeight()));

			// Passing Cy + Dh removes the lift, so ComputeNum measures the angle from the same
			// centre that len used.
			ComputeNum(Cx, Cy + Dh, mw / 2 + Cdx, mh + Cdy);
		}
	}

	/**
	 * 根据当前温度值设置滑动条中心点位置
	 */
	public boolean SetNum(double Num) {
		// An out-of-range value leaves the dot where it is and returns false.
		if (Num < this.mNumStart || Num > this.mNumEnd)
			return false;

		mw = getWidth();
		mh = getHeight();
		Mr = (int) (mh * 0.5564f);
		Dh = (int) (mh * 0.125f);
		mBasic = Math.asin(Dh / Mr);
		Cdx = -mDot.getWidth() / 2;
		Cdy = -mDot.getHeight() / 2;

		// Maps the value to an angle from 0 to π: 16 puts the dot at the left end, 24 at the top
		// (π/2) and 32 at the right end (π).
		double len = Math.PI * (Num - mNumStart) / (mNumEnd - mNumStart);

		double ex = (Mr * 0.7f) * Math.sin(len);
		double ey = (Mr * 0.7f) * Math.cos(len);
		double Cx = mw / 2 + Cdx - ey;
		double Cy = mh + Cdy - Dh - ex;

		mDot.layout((int) Cx, (int) Cy, ((int) Cx + mDot.getWidth()),
				((int) Cy + mDot.getHeight()));
		ComputeNum(Cx, Cy + Dh, mw / 2 + Cdx, mh + Cdy);
		// Restores the exact requested value, because ComputeNum derives mNum from integer pixel
		// positions.
		mNum = Num;
		return true;
	}

	public void SetSlideEndListener(onSlideEnd listener) {
		mOnSlideEnd = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Each redraw repositions the dot and labels from mNum, which keeps them in place after
		// size changes.
		SetNum((float) mNum);
		super.dispatchDraw(canvas);
	}

}

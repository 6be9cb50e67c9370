/*
 * Draws one stroked arc on a circle whose centre and radius come from SetInit. The arc starts at
 * 180 degrees, the left side, and sweeps clockwise by the angle given to DrawArc, which also
 * triggers the redraw.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View {
	private int mx=120;
	private int my=120;
	private int mR=100;
	/**
	 * Used as the stroke width of the arc, in pixels.
	 */
	private int mTextWidth=16;
	private int mAngle=0;
	private int mAngle_start=180;
	public ArcView(Context context) {
		super(context);
	}

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	void DrawLine(Canvas canvas)
	{
		Paint paint=new Paint();
		paint.setColor(Color.parseColor("#9f35e0fe"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mTextWidth);
		paint.setAntiAlias(true);
		// Bounding square of the circle; with the defaults (120, 120, radius 100) it spans 20,20
		// to 220,220.
		RectF oval=new RectF(mx-mR,my-mR,mx+mR,my+mR);
		// useCenter is false, so only the curved stroke is drawn, with no lines to the centre.
		canvas.drawArc(oval, mAngle_start, mAngle, false, paint);
		
	}
	/**
	 * Does not redraw; new geometry appears on the next draw, for example after DrawArc.
	 */
	public void SetInit(int x,int y,int r,int text_width)
	{
		mx=x;
		my=y;
		mR=r;
		mTextWidth=text_width;
	}
	
	public void DrawArc(int angle)
	{
		mAngle=angle;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DrawLine(canvas);
	}
	
	

}

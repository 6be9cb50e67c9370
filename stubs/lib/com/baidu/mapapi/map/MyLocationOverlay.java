/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay: a blue dot at the fix, its accuracy circle and, with the compass on, its heading (the SDK is served by no registry).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private static final float DOT_RADIUS = 10;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LocationData mData;
	private boolean mCompass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public void enableCompass() {
		mCompass = true;
	}

	/** A tap on the dot; true takes it from the map. */
	protected boolean dispatchTap() {
		return false;
	}

	private PointF position(MapView mapView) {
		return mapView.toScreen(new GeoPoint((int) (mData.latitude * 1e6), (int) (mData.longitude * 1e6)));
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mData == null) {
			return;
		}
		PointF p = position(mapView);
		mPaint.setColor(Color.argb(60, 30, 100, 230));
		canvas.drawCircle(p.x, p.y, Math.max(DOT_RADIUS, mapView.metresToPixels(mData.accuracy)), mPaint);
		mPaint.setColor(Color.rgb(30, 100, 230));
		canvas.drawCircle(p.x, p.y, DOT_RADIUS, mPaint);
		if (mCompass) {
			double a = Math.toRadians(mData.direction);
			mPaint.setStrokeWidth(4);
			canvas.drawLine(p.x, p.y, p.x + (float) (3 * DOT_RADIUS * Math.sin(a)),
					p.y - (float) (3 * DOT_RADIUS * Math.cos(a)), mPaint);
		}
	}

	@Override
	boolean onTap(float x, float y, MapView mapView) {
		if (mData == null) {
			return false;
		}
		PointF p = position(mapView);
		return Math.hypot(x - p.x, y - p.y) <= 2 * DOT_RADIUS && dispatchTap();
	}
}

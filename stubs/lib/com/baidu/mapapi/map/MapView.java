/*
 * Stand-in for the Baidu map SDK's MapView (the SDK and its map tiles are served by no registry): a
 * plain View that draws no map, only its overlays, placed by a flat projection of the controller's
 * centre and zoom (360 / (256 * 2^zoom) degrees per pixel). A tap goes to the overlays, top first,
 * and, if none takes it and clicks are enabled, to the touch listener as a map point; a drag moves
 * the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MKMapTouchListener mTouchListener;
	private float mDownX, mDownY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	/** The stand-in has no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		mTouchListener = listener;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		mOverlays.clear();
		mTouchListener = null;
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("map_lat", mController.centre.getLatitudeE6());
		state.putInt("map_lng", mController.centre.getLongitudeE6());
		state.putFloat("map_zoom", mController.zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey("map_zoom")) {
			mController.animateTo(new GeoPoint(state.getInt("map_lat"), state.getInt("map_lng")));
			mController.setZoom(state.getFloat("map_zoom"));
		}
	}

	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, mController.zoom));
	}

	float metresToPixels(float metres) {
		return (float) (metres / 111320.0 / degreesPerPixel());
	}

	PointF toScreen(GeoPoint point) {
		double d = degreesPerPixel();
		return new PointF(
				(float) (getWidth() / 2.0 + (point.getLongitudeE6() - mController.centre.getLongitudeE6()) / 1e6 / d),
				(float) (getHeight() / 2.0 - (point.getLatitudeE6() - mController.centre.getLatitudeE6()) / 1e6 / d));
	}

	GeoPoint fromScreen(float x, float y) {
		double d = degreesPerPixel();
		return new GeoPoint((int) Math.round(mController.centre.getLatitudeE6() + (getHeight() / 2.0 - y) * d * 1e6),
				(int) Math.round(mController.centre.getLongitudeE6() + (x - getWidth() / 2.0) * d * 1e6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
				tap(event.getX(), event.getY());
			} else { // a drag moves the map with the finger
				mController.animateTo(fromScreen(getWidth() / 2f - (event.getX() - mDownX),
						getHeight() / 2f - (event.getY() - mDownY)));
				invalidate();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void tap(float x, float y) {
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			if (mOverlays.get(i).onTap(x, y, this)) {
				return;
			}
		}
		if (mController.clickEnabled && mTouchListener != null) {
			mTouchListener.onMapClick(fromScreen(x, y));
		}
	}
}

/*
 * Stand-in for the Baidu map SDK's PopupOverlay: one bitmap above a point; showPopup puts it on the map, hidePop takes it off (the SDK is served by no registry).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mMapView;
	private final PopupClickListener mListener;
	private Bitmap mBitmap;
	private GeoPoint mPoint;
	private int mYOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		mBitmap = bitmap;
		mPoint = point;
		mYOffset = yOffset;
		if (!mMapView.getOverlays().contains(this)) {
			mMapView.getOverlays().add(this);
		}
		mMapView.invalidate();
	}

	public void hidePop() {
		mMapView.getOverlays().remove(this);
		mMapView.invalidate();
	}

	private RectF bounds(MapView mapView) {
		PointF p = mapView.toScreen(mPoint);
		float left = p.x - mBitmap.getWidth() / 2f;
		float bottom = p.y - mYOffset;
		return new RectF(left, bottom - mBitmap.getHeight(), left + mBitmap.getWidth(), bottom);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mBitmap != null && mPoint != null) {
			RectF r = bounds(mapView);
			canvas.drawBitmap(mBitmap, r.left, r.top, null);
		}
	}

	@Override
	boolean onTap(float x, float y, MapView mapView) {
		if (mListener == null || mBitmap == null || mPoint == null || !bounds(mapView).contains(x, y)) {
			return false;
		}
		// This stub always passes index 0, because it shows a single bitmap; the Baidu SDK passes
		// the index of whichever shown bitmap was tapped.
		mListener.onClickedPopup(0);
		return true;
	}
}

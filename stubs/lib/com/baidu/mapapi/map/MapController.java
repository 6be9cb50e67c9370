/*
 * Stand-in for the Baidu map SDK's MapController (the SDK is served by no registry): the centre and
 * zoom level of a MapView, and whether its taps reach the touch listener.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
	private final MapView mMapView;
	GeoPoint centre = new GeoPoint(39915000, 116404000);
	float zoom = 12;
	boolean clickEnabled;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(float level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mMapView.invalidate();
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	/** The deepest zoom at which the view shows this span of latitude and longitude (microdegrees). */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		double perPixel = Math.max(Math.abs(latSpanE6) / 1e6 / Math.max(1, mMapView.getHeight()),
				Math.abs(lonSpanE6) / 1e6 / Math.max(1, mMapView.getWidth()));
		setZoom(perPixel <= 0 ? MAX_ZOOM : (float) Math.floor(Math.log(360 / (256 * perPixel)) / Math.log(2)));
	}

	public void animateTo(GeoPoint point) {
		centre = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		mMapView.invalidate();
	}
}

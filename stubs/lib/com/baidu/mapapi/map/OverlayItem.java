/*
 * Stand-in for the Baidu map SDK's OverlayItem: a marked point of an ItemizedOverlay (the SDK is served by no registry).
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	GeoPoint point;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void setGeoPoint(GeoPoint point) {
		this.point = point;
	}
}

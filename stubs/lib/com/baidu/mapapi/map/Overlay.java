/*
 * Stand-in for the Baidu map SDK's Overlay: a layer that the MapView draws and offers taps to, top layer first (the SDK is served by no registry).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	abstract void draw(Canvas canvas, MapView mapView);

	/** True when the layer takes the tap at (x, y). */
	boolean onTap(float x, float y, MapView mapView) {
		return false;
	}
}

/*
 * Stand-in for the Baidu map SDK's MKMapTouchListener: taps on the MapView, as map points (the SDK is served by no registry).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface MKMapTouchListener {
	void onMapClick(GeoPoint point);

	void onMapDoubleClick(GeoPoint point);

	void onMapLongClick(GeoPoint point);
}

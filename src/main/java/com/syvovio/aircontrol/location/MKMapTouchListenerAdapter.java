/*
 * Implements the three map touch callbacks as empty methods, so a subclass overrides only the
 * events it needs.
 */
package com.syvovio.aircontrol.location;

import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKMapTouchListenerAdapter implements MKMapTouchListener {
	
	@Override
	public void onMapClick(GeoPoint point) {
	}

	@Override
	public void onMapDoubleClick(GeoPoint point) {
	}

	@Override
	public void onMapLongClick(GeoPoint point) {
	}
}

/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay: markers drawn with their bottom centre on their points (the SDK is served by no registry).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final MapView mMapView;
	private final List<T> mItems = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(T item) {
		mItems.add(item);
		mMapView.invalidate();
	}

	public T getItem(int index) {
		return mItems.get(index);
	}

	public void updateItem(T item) {
		mMapView.invalidate();
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (T item : mItems) {
			Drawable marker = item.marker != null ? item.marker : mDefaultMarker;
			if (marker == null || item.point == null) {
				continue;
			}
			PointF p = mapView.toScreen(item.point);
			int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 24;
			int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 24;
			marker.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
			marker.draw(canvas);
		}
	}
}

/*
 * Stand-in for the Baidu location/map SDK, which no registry serves: only the members this app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Moves the map view's centre and sets its zoom level.
 */
public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoomLevel) {
		mapView.zoomLevel = zoomLevel;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}

/*
 * Stand-in for the Baidu location/map SDK, which no registry serves: only the members this app calls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view that keeps the map's centre, zoom and overlays and draws no map.
 */
public class MapView extends View {
	GeoPoint center;
	float zoomLevel;
	private MapController controller = new MapController(this);
	private List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void refresh() {
		invalidate();
	}
}

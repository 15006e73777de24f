/*
 * Shows a Baidu map centred on the phone's position. onCreate sets up the map view, its controller
 * and a location overlay, then starts a LocationClient that delivers a fix every 1000 ms. The
 * listener writes each fix into the shared locData, hands it to the overlay, refreshes the map and
 * animates the map to that point. onDestroy stops the client so that no more fixes arrive.
 */
package com.pelnenia.app.bus.yangzhong;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 我的位置：地图以手机当前位置为中心，并标出该位置
 */
public class MapActivity extends BaseActivity {
	MapView mMapView = null;
	MapController mMapController = null;
	MyLocationOverlay myLocationOverlay = null;
	LocationClient mLocClient;
	/**
	 * One LocationData is reused for every fix, and only its latitude and longitude are set.
	 */
	LocationData locData = new LocationData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationoverlay);
		setTopic(R.string.mylocation);
		initUI();

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.setZoom(14);
		myLocationOverlay = new MyLocationOverlay(mMapView);
		// The overlay joins the map's overlay list before any fix arrives, so the marker set in
		// onReceiveLocation gets drawn.
		mMapView.getOverlays().add(myLocationOverlay);

		// 每秒定位一次，每次定位都把地图移到当前位置
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored, and the last position stays on screen.
				if (location == null)
					return;
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				myLocationOverlay.setData(locData);
				mMapView.refresh();
				// GeoPoint takes integer microdegrees, so latitude 32.19 becomes 32190000. The int
				// cast drops anything finer than one microdegree.
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Interval between fixes, in milliseconds.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// mLocClient is null only if onCreate never reached the point where it is created.
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}
}

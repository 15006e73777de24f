/*
 * Stand-in for the Baidu location/map SDK, which no registry serves: only the members this app calls.
 */
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.util.List;

/**
 * Reverse geocoding through Android's Geocoder. The answer goes to the listener before
 * reverseGeocode returns.
 */
public class MKSearch {
	/** No address was found for the point. */
	public static final int RESULT_NOT_FOUND = 100;
	/** The geocoder could not be reached. */
	public static final int NETWORK_ERROR = 2;
	private MKSearchListener listener;
	private Geocoder geocoder;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		this.geocoder = new Geocoder(manager.getContext());
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		MKAddrInfo info = null;
		int error = RESULT_NOT_FOUND;
		try {
			List<Address> addresses = geocoder.getFromLocation(
					point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 1);
			if (addresses != null && addresses.size() > 0
					&& addresses.get(0).getLocality() != null) {
				info = new MKAddrInfo();
				info.addressComponents.city = addresses.get(0).getLocality();
				error = 0;
			}
		} catch (IOException e) {
			error = NETWORK_ERROR;
		}
		listener.onGetAddrResult(info, error);
		return 0;
	}
}

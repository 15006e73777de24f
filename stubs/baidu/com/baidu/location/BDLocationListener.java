/*
 * Stand-in for the Baidu location/map SDK, which no registry serves (a device, servers and a renderer in one): only the members this app calls.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}

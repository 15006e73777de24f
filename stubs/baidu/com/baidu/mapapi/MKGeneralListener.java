/*
 * Stand-in for the Baidu location/map SDK, which no registry serves (a device, servers and a renderer in one): only the members this app calls.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}

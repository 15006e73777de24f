/*
 * Stand-in for the Baidu location/map SDK, which no registry serves: only the members this app calls.
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * The SDK's engine. Its key check is a licence service that is not rebuilt: every key is refused
 * through onGetPermissionState. Location and search in this stand-in do not depend on it.
 */
public class BMapManager {
	public static final int PERMISSION_REFUSED = 300;
	private Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_REFUSED);
		}
		return true;
	}

	public Context getContext() {
		return context;
	}
}

/*
 * Stand-in for the Baidu location/map SDK, which no registry serves: only the members this app calls.
 */
package com.baidu.location;

/**
 * Options of a LocationClient. The stand-in takes fixes from every enabled provider, GPS
 * included, and gives coordinates as Android reports them, whatever the coordinate type.
 */
public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/**
	 * Milliseconds between fixes.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

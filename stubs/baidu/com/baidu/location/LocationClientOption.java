/*
 * Stand-in for the Baidu location/map SDK, which no registry serves (a device, servers and a renderer in one): only the members this app calls.
 */
package com.baidu.location;

/**
 * Options of a LocationClient. The stand-in gives coordinates as Android reports them,
 * whatever the coordinate type.
 */
public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * Milliseconds between fixes; below 1000 a single fix is given.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

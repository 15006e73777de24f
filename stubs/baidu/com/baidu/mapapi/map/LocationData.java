/*
 * Stand-in for the Baidu location/map SDK, which no registry serves: only the members this app calls.
 */
package com.baidu.mapapi.map;

/**
 * The phone's position in degrees, as the my-location overlay shows it.
 */
public class LocationData {
	public double latitude;
	public double longitude;
}

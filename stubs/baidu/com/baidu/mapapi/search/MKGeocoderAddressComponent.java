/*
 * Stand-in for the Baidu location/map SDK, which no registry serves: only the members this app calls.
 */
package com.baidu.mapapi.search;

/**
 * Parts of an address.
 */
public class MKGeocoderAddressComponent {
	public String city;
}

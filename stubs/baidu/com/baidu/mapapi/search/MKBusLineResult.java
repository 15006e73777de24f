/*
 * Stand-in for the Baidu location/map SDK, which no registry serves: only the members this app calls.
 */
package com.baidu.mapapi.search;

/**
 * A search result this stand-in never gives.
 */
public class MKBusLineResult {
}

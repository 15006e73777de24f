/*
 * Stand-in for the Baidu location/map SDK, which no registry serves: only the members this app calls.
 */
package com.baidu.mapapi.map;

/**
 * Something drawn on the map.
 */
public abstract class Overlay {
}

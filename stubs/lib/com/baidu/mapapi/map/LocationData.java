/*
 * Stand-in for the Baidu map SDK's LocationData: the fix that a MyLocationOverlay shows (degrees, metres, degrees) (the SDK is served by no registry).
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}

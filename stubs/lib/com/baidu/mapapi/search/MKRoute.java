/*
 * Stand-in for the Baidu search SDK's MKRoute: a route's length (m) and travel time (s) (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

public class MKRoute {
	private final int mDistance;
	private final int mTime;

	MKRoute(int distance, int time) {
		mDistance = distance;
		mTime = time;
	}

	public int getDistance() {
		return mDistance;
	}

	public int getTime() {
		return mTime;
	}
}

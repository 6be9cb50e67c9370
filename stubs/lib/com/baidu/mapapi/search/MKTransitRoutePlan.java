/*
 * Stand-in for the Baidu search SDK's MKTransitRoutePlan: a transit plan's length (m) and travel time (s) (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {
	private final int mDistance;
	private final int mTime;

	MKTransitRoutePlan(int distance, int time) {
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

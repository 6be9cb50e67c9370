/*
 * Stand-in for the Baidu search SDK's MKRoutePlan: a driving or walking plan of one route (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute mRoute;

	MKRoutePlan(MKRoute route) {
		mRoute = route;
	}

	public MKRoute getRoute(int index) {
		return mRoute;
	}
}

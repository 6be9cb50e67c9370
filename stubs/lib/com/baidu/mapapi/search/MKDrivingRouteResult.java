/*
 * Stand-in for the Baidu search SDK's MKDrivingRouteResult: one plan (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKRoutePlan mPlan;

	MKDrivingRouteResult(MKRoutePlan plan) {
		mPlan = plan;
	}

	public MKRoutePlan getPlan(int index) {
		return mPlan;
	}
}

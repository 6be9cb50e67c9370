/*
 * Stand-in for the Baidu search SDK's MKWalkingRouteResult: one plan (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
	private final MKRoutePlan mPlan;

	MKWalkingRouteResult(MKRoutePlan plan) {
		mPlan = plan;
	}

	public MKRoutePlan getPlan(int index) {
		return mPlan;
	}
}

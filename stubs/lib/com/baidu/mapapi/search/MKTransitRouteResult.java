/*
 * Stand-in for the Baidu search SDK's MKTransitRouteResult: one plan (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private final MKTransitRoutePlan mPlan;

	MKTransitRouteResult(MKTransitRoutePlan plan) {
		mPlan = plan;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return mPlan;
	}
}

/*
 * Stand-in for the Baidu search SDK's MKPlanNode: an end of a route search (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}

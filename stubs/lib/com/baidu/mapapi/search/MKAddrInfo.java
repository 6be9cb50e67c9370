/*
 * Stand-in for the Baidu search SDK's MKAddrInfo: the answer of geocode and reverseGeocode (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public String strAddr;
	public GeoPoint geoPt;
	public MKGeocoderAddressComponent addressComponents;
}

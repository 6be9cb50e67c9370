/*
 * Stand-in for the Baidu search SDK's MKGeocoderAddressComponent: the city part of an address (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String city;
}

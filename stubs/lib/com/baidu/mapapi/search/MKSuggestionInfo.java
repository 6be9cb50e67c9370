/*
 * Stand-in for the Baidu search SDK's MKSuggestionInfo: one suggested place name (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
	public String key;
}

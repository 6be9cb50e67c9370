/*
 * Stand-in for the Baidu search SDK's MKBusLineResult; MKSearch gives none, the type only completes MKSearchListener (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}

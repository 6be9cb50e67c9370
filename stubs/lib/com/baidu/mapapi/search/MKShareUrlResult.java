/*
 * Stand-in for the Baidu search SDK's MKShareUrlResult; MKSearch gives none, the type only completes MKSearchListener (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}

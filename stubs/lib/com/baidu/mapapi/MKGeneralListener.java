/*
 * Stand-in for the Baidu map SDK's MKGeneralListener (the SDK is served by no registry): the
 * answer of BMapManager.init.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	int PERMISSION_KEY_ERROR = 300;

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}

/*
 * Stand-in for the Baidu map SDK's PopupClickListener: a tap on a shown popup (the SDK is served by no registry).
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}

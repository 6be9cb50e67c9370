package com.syvovio.aircontrol.widges;

/**
 * Listener notified when a home widget switches between views.
 */
public interface OnHomeWidgetSwitchListener {
	/**
	 * 
	 * @param oldIndex 即将离开的视图
	 * @param newIndex 即将进入的视图
	 */
   void onSwich(int oldIndex,int newIndex);
}

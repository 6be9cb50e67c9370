package com.syvovio.aircontrol.widges;

/**
 * Indicator that follows a HomeWidget through its switch callbacks and scroll offsets.
 */
public interface FlowIndicator extends HomeWidget.ViewSwitchListener {
	/**
	 * 设置滚动控件
	 * @param view
	 */
	public void setViewFlow(HomeWidget view);

	/**
	 * 设置滚动的数据
	 * @param scrollX
	 * @param scrollY
	 * @param oldScrollX
	 * @param oldScrollY
	 */
	public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

}

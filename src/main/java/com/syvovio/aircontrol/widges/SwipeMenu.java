package com.syvovio.aircontrol.widges;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a SwipeMenuListView row uncovers when it is swiped left, in order.
 */
public class SwipeMenu {
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}

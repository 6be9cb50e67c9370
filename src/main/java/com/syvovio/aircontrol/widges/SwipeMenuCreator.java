package com.syvovio.aircontrol.widges;

/**
 * A creator which creates a menu.
 */
public interface SwipeMenuCreator {

	/**
	 * Creates the menu.
	 * 
	 * @param menu the menu to fill
	 */
	void create(SwipeMenu menu);

}

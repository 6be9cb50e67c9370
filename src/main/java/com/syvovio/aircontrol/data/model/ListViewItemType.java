package com.syvovio.aircontrol.data.model;

/**
 * Subclasses set type in their constructor; ExpandGroupItem uses 1.
 */
public abstract class ListViewItemType {
	//0 regular item, 1 group header item
	public int type = 0;
}

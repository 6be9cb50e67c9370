package com.syvovio.aircontrol.data.model;

import android.view.View;

/**
 * Leaves type at 0, which marks a regular row in the expandable list.
 */
public class ExpandChildItem extends ListViewItemType{
	//SN
	public String sn;
	//分组引用
	public int groupIndex;
	//组内索引
	public int childIndex;
	//设备名称
	public String name;
	//list view 的 view
	public View drageView;
	//item是否可点击
	public boolean isEnable = true;
}

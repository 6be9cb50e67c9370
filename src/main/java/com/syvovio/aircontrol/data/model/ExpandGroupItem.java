package com.syvovio.aircontrol.data.model;

/**
 * Header row; count is the number of children listed under this group.
 */
public class ExpandGroupItem extends ListViewItemType{
	//分组名称
	public String group;
	//移动组的id
	public int gid;
	//在组的索引（哪个下标）
	public int groupIndex;
	//组内个数
	public int count;
	
	public ExpandGroupItem() {
		//1 marks a group header item
		type = 1;
	}
}

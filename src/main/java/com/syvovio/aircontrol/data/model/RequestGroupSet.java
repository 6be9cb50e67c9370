package com.syvovio.aircontrol.data.model;

/**
 * gname defaults to an empty string; gid and move default to 0.
 */
public class RequestGroupSet {
	//用户名
	public String username;
	//组别
	public int gid;
	//新的组别名称
	public String gname = "";
	//sn
	public String sn;
	//是否是移动分组(需要跟据这个数值调整最大和最小int)
	public int move;
}

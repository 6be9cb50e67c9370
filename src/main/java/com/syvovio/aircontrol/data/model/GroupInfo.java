package com.syvovio.aircontrol.data.model;

import java.util.List;

/**
 * sns nests lists of serial strings; Groups.toString prints them.
 */
public class GroupInfo {
	//当前网络服务器返回码
	public String resultcode;
	//当前网络服务器返回消息
	public String msg;
	//当前组别
	public int gid;
	//当前分组名
	public String gname;
	//组内SN码
	public List<List<String>> sns;
}

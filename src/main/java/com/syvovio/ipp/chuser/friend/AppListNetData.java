/*
 * Result of an app-list request. The status code and message go to NetData, and the app list and
 * paging fields are filled through setters.
 */
package com.syvovio.ipp.chuser.friend;

import com.syvovio.ipp.chuser.common.NetData;

import java.util.ArrayList;

/**
 * 应用列表的网络数据：分页信息与应用列表。
 */
public class AppListNetData extends NetData {

	/**
	 * Starts as an empty list, so getList returns null only after setList(null).
	 */
	private ArrayList<AppInfo> list = new ArrayList<AppInfo>();
	/**
	 * totalRecords counts every record, which can be more than this page's list holds.
	 */
	private int totalRecords;// 记录总数
	private String ordertype;// 排序类型
	private String orderattr;// 排序属性

	public AppListNetData(String code, String mess) {
		super(code, mess);
	}

	public ArrayList<AppInfo> getList() {
		return list;
	}

	public void setList(ArrayList<AppInfo> list) {
		this.list = list;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public void setOrderattr(String orderattr) {
		this.orderattr = orderattr;
	}
}

/*
 * Carries the result of a friend-list request: the NetData code and message, plus the parsed users
 * and the paging details.
 */
package com.syvovio.ipp.chuser.friend;

import com.syvovio.ipp.chuser.common.NetData;

import java.util.ArrayList;

public class FriendListNetData extends NetData {

	/**
	 * Starts as an empty list, so a reply without a user array still yields a non-null list.
	 */
	private ArrayList<CHUser> list = new ArrayList<CHUser>();
	private int totalRecords;// 记录总数
	private String ordertype;// 排序类型
	private String orderattr;// 排序属性
	/**
	 * Filled only from the isAll flag of a listFriend page block; recommendFriend results leave it
	 * false.
	 */
	private boolean isall;

    public FriendListNetData() {
    }

    public FriendListNetData(String code, String mess) {
        super(code, mess);
    }

    public ArrayList<CHUser> getList() {
		return list;
	}

	public void setList(ArrayList<CHUser> list) {
		this.list = list;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getOrderattr() {
		return orderattr;
	}

	public void setOrderattr(String orderattr) {
		this.orderattr = orderattr;
	}

	public boolean getIsall() {
		return isall;
	}

	public void setIsall(boolean isall) {
		this.isall = isall;
	}

}

/*
 * Reply holder that adds a list of FriendReq entries to NetData's code and message.
 */
package com.syvovio.ipp.chuser.friend;

import com.syvovio.ipp.chuser.common.NetData;

import java.util.ArrayList;

public class ReqListNetData extends NetData {
	public ReqListNetData(){

	}
	public ReqListNetData(String code, String mess){
		super(code,mess);
		
	}
	/**
	 * Starts empty, so getList() returns a non-null list until setList replaces it.
	 */
	private ArrayList<FriendReq>list=new ArrayList<FriendReq>();

	public ArrayList<FriendReq> getList() {
		return this.list;
	}

	public void setList(ArrayList<FriendReq> list) {
		this.list=list;
	}

	
}

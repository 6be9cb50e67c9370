/*
 * Result of the user network tasks: the code and message go to NetData, plus a UserInfo that is
 * set only on paths that build one.
 */
package com.syvovio.ipp.chuser.user;

import com.syvovio.ipp.chuser.common.NetData;

public class UserInfoNetData extends NetData {
	private UserInfo userInfo;
	
	public UserInfoNetData() {
		super();
	}
	public UserInfoNetData(String code, String message) {
		super(code, message);
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
		
}

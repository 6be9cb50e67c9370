/*
 * Holds one user entry as plain strings with getters and setters. When a reply is parsed, a field
 * whose key is missing becomes an empty string, while fields that reply type never fills stay
 * null.
 */
package com.syvovio.ipp.chuser.friend;

public class CHUser {

	private String nickname;
	private String imageurl;
	private String friendname;
	/**
	 * In recommendFriend replies this holds the server's nickName, and nickname itself stays null.
	 */
	private String friendremark;
	private String friendapps;
	private String userid;
	private String thirdid;
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getFriendname() {
		return friendname;
	}
	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}
	public String getFriendremark() {
		return friendremark;
	}
	public void setFriendremark(String friendremark) {
		this.friendremark = friendremark;
	}
	public String getFriendapps() {
		return friendapps;
	}
	public void setFriendapps(String friendapps) {
		this.friendapps = friendapps;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getThirdid() {
		return thirdid;
	}
	public void setThirdid(String thirdid) {
		this.thirdid = thirdid;
	}
}

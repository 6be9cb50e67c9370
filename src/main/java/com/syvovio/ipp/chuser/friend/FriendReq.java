/*
 * Mutable bean for one friend request. Sender fields (from*) and receiver fields (to*) each carry
 * a user name, nickname and image address, next to the request text and how the request was
 * handled. Every field has a getter and a setter.
 */
package com.syvovio.ipp.chuser.friend;

/**
 * 好友请求：请求方、接收方与处理结果。
 */
public class FriendReq {
	/**
	 * dealresult is 0 until set, and no meaning for its values is defined in this class.
	 */
	private int dealresult;
	/**
	 * dealTime is kept as an unparsed string.
	 */
	private String dealTime;
	private String fromImageURL;
	private String fromNickName;
	private String fromUserName;
	private String reqContent;
	private String toImageURL;
	private String toNickName;
	private String toUserName;

	public int getDealresult() {
		return dealresult;
	}

	public void setDealresult(int dealresult) {
		this.dealresult = dealresult;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getFromImageURL() {
		return fromImageURL;
	}

	public void setFromImageURL(String fromImageURL) {
		this.fromImageURL = fromImageURL;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getReqContent() {
		return reqContent;
	}

	public void setReqContent(String reqContent) {
		this.reqContent = reqContent;
	}

	public String getToImageURL() {
		return toImageURL;
	}

	public void setToImageURL(String toImageURL) {
		this.toImageURL = toImageURL;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
}

/*
 * Mutable holder of a user name, token and password. It does no encryption itself, so callers
 * decide whether the values they set are plain or encrypted.
 */
package com.syvovio.ipp.chuser.init;

/**
 * 用户令牌：用户名、令牌和密码；保存时三者都是 TEA 加密后的十六进制文本。
 */
public class UserToken {
	private String userName;
	private String userToken;
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

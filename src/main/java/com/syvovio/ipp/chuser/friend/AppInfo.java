/*
 * Immutable pair of an app name and its icon address, with no setters.
 */
package com.syvovio.ipp.chuser.friend;

/**
 * 用户使用的应用：名称与图标地址。
 */
public class AppInfo {
	private String appName;
	private String iconURL;

	public AppInfo(String appName, String iconURL) {
		this.appName = appName;
		this.iconURL = iconURL;
	}

	public String getAppName() {
		return appName;
	}

	public String getIconURL() {
		return iconURL;
	}
}

/*
 * Holds one city: its name and the pinyin form used for lookup.
 */
package com.syvovio.aircontrol.data.center;

/**
 * 城市：中文名与全拼（小写、不带声调），来自城市数据库的 city 表。
 */
public class City {
	public String name;
	public String pinyi;

	public City(String name, String pinyi) {
		this.name = name;
		this.pinyi = pinyi;
	}

	public String getName() {
		return name;
	}

	public String getPinyi() {
		return pinyi;
	}
}

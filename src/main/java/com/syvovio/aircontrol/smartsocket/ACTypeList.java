package com.syvovio.aircontrol.smartsocket;

import java.util.List;

/**
 * assets/auto_match.json: {"autoMatchList":[{"code":"&lt;hex IR capture&gt;","brand":1,"id":0},...]}.
 * brand is the 1-based entry of index_table.json, id the 0-based code within that brand.
 */
public class ACTypeList {
	private List<ACType> autoMatchList;

	public List<ACType> getAutoMatchList() {
		return autoMatchList;
	}

	public static class ACType {
		private String code;
		private int brand;
		private int id;

		public String getCode() {
			return code;
		}

		public int getBrand() {
			return brand;
		}

		public int getId() {
			return id;
		}
	}
}

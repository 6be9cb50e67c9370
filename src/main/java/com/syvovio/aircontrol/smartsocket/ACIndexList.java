package com.syvovio.aircontrol.smartsocket;

import java.util.List;

/**
 * assets/index_table.json: {"ACIndexs":[{"code":[{"value":0},...]},...]}, one entry per brand;
 * value is a position in ircode_table.json.
 */
public class ACIndexList {
	private List<ACIndex> ACIndexs;

	public List<ACIndex> getACIndexs() {
		return ACIndexs;
	}

	public static class ACIndex {
		private List<Code> code;

		public List<Code> getCode() {
			return code;
		}
	}

	public static class Code {
		private int value;

		public int getValue() {
			return value;
		}
	}
}

package com.syvovio.aircontrol.smartsocket;

import java.util.List;

/**
 * assets/ircode_table.json: {"ircodes":[{"code":"&lt;hex&gt;"},...]}; the first two hex digits
 * are the code's length byte, the rest its data.
 */
public class ACIrcodeList {
	private List<IRcode> ircodes;

	public List<IRcode> getIrcodes() {
		return ircodes;
	}

	public static class IRcode {
		private String code;

		public String getCode() {
			return code;
		}
	}
}

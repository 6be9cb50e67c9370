/*
 * Returns an empty string for every serial it is given.
 */
package com.syvovio.aircontrol.list;

public class ACType {

	public static String getActype(String AcSn) {

		return "";
	}
}

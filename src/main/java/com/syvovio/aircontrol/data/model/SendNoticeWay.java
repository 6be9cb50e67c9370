/*
 * Pairs a userid with a unit sn, both as strings.
 */
package com.syvovio.aircontrol.data.model;

public class SendNoticeWay {
	public String userid;
	public String sn;
}

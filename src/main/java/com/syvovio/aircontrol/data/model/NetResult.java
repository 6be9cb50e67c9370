/*
 * Holds a reply resultcode and a nerswitch value, both as strings.
 */
package com.syvovio.aircontrol.data.model;

public class NetResult {
	public String resultcode;
	public String nerswitch;
}

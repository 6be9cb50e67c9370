/*
 * Pairs a unit sn with whether its auto setting is switched on.
 */
package com.syvovio.aircontrol.data.model;

public class SingleDevInfo {
	public String sn;
	//isAuto(true==opne, false==close)
	public boolean isAuto;
}

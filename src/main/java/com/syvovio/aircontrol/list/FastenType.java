/*
 * Named int codes for two fastening kinds; they are final, so they can be used as switch labels.
 */
package com.syvovio.aircontrol.list;

public class FastenType {

	/**
	 * 空调盒子
	 */
	public static final int KZ_BOX = 1;
	/**
	 * 空调电商A或2
	 */
	public static final int EBUSINESS_A_OR_2 = 2;
}

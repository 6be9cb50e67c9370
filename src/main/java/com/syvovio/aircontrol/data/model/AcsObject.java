/*
 * Describes one bound unit as strings; toString returns only acsn, which may be null.
 */
package com.syvovio.aircontrol.data.model;

public class AcsObject{
	public String acid;
	public String acsn;
	public String acnickname;
	public String acmodel;
	public String devicetype;
	public String status;

	@Override
	public String toString() {
		return acsn;
	}
}

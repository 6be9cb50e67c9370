/*
 * Pairs a unit's accode with the new name it should take.
 */
package com.syvovio.aircontrol.data.model;

public class ModifyName {
	//accode
	//newname
	public String accode;
	public String newname;
}

/*
 * Holds a resultcode and an AcsObject list that is created empty, so it starts non-null.
 */
package com.syvovio.aircontrol.data.model;

import java.util.LinkedList;

public class ServerObject {
	public String resultcode;
	public LinkedList<AcsObject> acsArray = new LinkedList<AcsObject>();
}

/*
 * Holds AcFault records in a list that is created empty, so it starts non-null.
 */
package com.syvovio.aircontrol.data.model;

import java.util.LinkedList;

public class GetAcFaultResponeCode {
	public LinkedList<AcFault> faults = new LinkedList<AcFault>();
}

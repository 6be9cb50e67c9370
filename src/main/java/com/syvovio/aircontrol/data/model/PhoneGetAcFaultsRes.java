/*
 * Wraps fault-list replies; server starts as an empty GetAcFaultResponeCode rather than null.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class PhoneGetAcFaultsRes extends ModelBase{
	public GetAcFaultResponeCode server = new GetAcFaultResponeCode();
}

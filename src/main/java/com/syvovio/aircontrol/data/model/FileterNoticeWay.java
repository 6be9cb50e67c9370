/*
 * Adds userid, sn and an integer noticeway to the inherited ModelBase fields.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class FileterNoticeWay extends ModelBase{
	//json member
	public String userid;
	public String sn;
	public int noticeway;
}

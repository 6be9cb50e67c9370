/*
 * Wraps an UpdateReturn under updateServer, which carries the upgrade code, message and data.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class UpdateObjectInfo extends ModelBase{
	public UpdateReturn updateServer;
}

/*
 * Reuses RequestCityAirInfo, which carries the city's PM2.5 data, as the server reply.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class ResponseAirFreshInfo extends ModelBase{
	public RequestCityAirInfo server;
}

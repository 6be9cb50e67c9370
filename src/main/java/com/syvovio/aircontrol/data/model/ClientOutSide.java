/*
 * Wraps a Client, created at construction, under the field named client.
 */
package com.syvovio.aircontrol.data.model;

public class ClientOutSide {
	public Client client = new Client();
}

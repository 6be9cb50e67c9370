/*
 * Adds nothing to ACGtPbRemoteHandling, so temperature is sent as ten times the value.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.net.XmppManager;

public class ACEbusinessRemoteGuaAHandling extends ACGtPbRemoteHandling {

	public ACEbusinessRemoteGuaAHandling(XmppManager xmpp) {
		super(xmpp);
	}

}

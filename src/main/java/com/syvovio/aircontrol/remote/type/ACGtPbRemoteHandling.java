/*
 * Sends the set temperature multiplied by ten as a float string, so 26.0 becomes "260.0"; other
 * commands are inherited.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.net.XmppManager;

public class ACGtPbRemoteHandling extends ACPbRemoteHandling {
	public ACGtPbRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}

	@Override
	public void setTemputer(float value) {
		xmpp.sendCommand(mOrderType.Temputer, String.valueOf((value * 10)));
	}
}

/*
 * Adds nothing to ACRemoteWithoutSmart; ACGtQ1bGuaRemoteHandling extends it.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.net.XmppManager;

public class ACQ1bGuaRemoteHandling extends ACRemoteWithoutSmart {
	public ACQ1bGuaRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}
}

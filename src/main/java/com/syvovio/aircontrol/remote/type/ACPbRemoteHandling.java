/*
 * Adds nothing to ACRemoteWithoutSmart; it is the parent of ACGtPbRemoteHandling.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.net.XmppManager;

public class ACPbRemoteHandling extends ACRemoteWithoutSmart {
	public ACPbRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}

}

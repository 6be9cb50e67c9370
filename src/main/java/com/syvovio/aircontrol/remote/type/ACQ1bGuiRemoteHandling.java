/*
 * Adds nothing to ACRemoteWithoutSmart; ACGtQ1bGuiRemoteHandling extends it.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.net.XmppManager;

public class ACQ1bGuiRemoteHandling extends ACRemoteWithoutSmart {

	public ACQ1bGuiRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}
}

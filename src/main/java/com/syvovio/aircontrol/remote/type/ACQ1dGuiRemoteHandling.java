/*
 * Extends ACRemoteHandling directly with no overrides, so every command behaves exactly as in that
 * base class.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.list.ACRemoteHandling;
import com.syvovio.aircontrol.net.XmppManager;

public class ACQ1dGuiRemoteHandling extends ACRemoteHandling {

	public ACQ1dGuiRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}
}

/*
 * Keeps ACRemoteHandling's behaviour unchanged, except that it names setting.json as its settings
 * file.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.list.ACRemoteHandling;
import com.syvovio.aircontrol.net.XmppManager;

public class ACQ1vGuaRemoteHandling extends ACRemoteHandling {

	public ACQ1vGuaRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}

	@Override
	public String getSystemSettingJson() {
		return "setting.json";
	}
}

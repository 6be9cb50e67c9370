/*
 * Turns each presence change into a device recheck: the sender's bare name is taken as the device
 * sn, and availability says whether it is online. Changes to roster entries are ignored.
 */
package com.syvovio.aircontrol.net;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 花名册监听：设备（好友 sn@tt.com）上线或下线时重新检查它的状态。
 */
public class XmppRosterListener implements RosterListener {

	private XmppManager xm;

	public XmppRosterListener(XmppManager xm) {
		this.xm = xm;
	}

	@Override
	public void presenceChanged(Presence presence) {
		xm.recheckDevicePresence(StringUtils.parseName(presence.getFrom()), presence.isAvailable());
	}

	@Override
	public void entriesAdded(Collection<String> addresses) {
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
	}
}

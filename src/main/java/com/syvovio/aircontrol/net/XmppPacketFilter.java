/*
 * Filter that accepts only presence packets; the manager argument is accepted but not stored.
 */
package com.syvovio.aircontrol.net;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * 好友请求和应答的过滤器：只放行 Presence 包。
 */
public class XmppPacketFilter implements PacketFilter {

	public XmppPacketFilter(XmppManager xm) {
	}

	@Override
	public boolean accept(Packet packet) {
		return packet instanceof Presence;
	}
}

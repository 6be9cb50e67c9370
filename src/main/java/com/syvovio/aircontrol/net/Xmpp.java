/*
 * Base class that stores the owning XmppManager in a protected field so subclasses can reach it.
 */
package com.syvovio.aircontrol.net;

/**
 * XMPP 组件的基类，持有它所属的 XmppManager。
 */
public class Xmpp {

	protected XmppManager xmppManager;

	public Xmpp(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}
}

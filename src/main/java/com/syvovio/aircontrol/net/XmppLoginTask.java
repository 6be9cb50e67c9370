package com.syvovio.aircontrol.net;

import com.syvovio.aircontrol.tools.Logger;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.sasl.SASLErrorException;

/**
 * 登录任务：用 XmppManager 的用户名和密码登录。The roster listener is attached before the login, so
 * the presences the server sends right after it are not missed. A refused login (the account is
 * made on first use) registers the app's own user and password and logs in again; any other
 * failure starts the reconnection thread.
 */
public class XmppLoginTask implements Runnable {

	private XmppManager xm;

	public XmppLoginTask(XmppManager xm) {
		this.xm = xm;
	}

	@Override
	public void run() {
		if (xm.isConnected() && !xm.isAuthenticated()) {
			xm.rosterStatus();
			try {
				xm.getConnection().login(xm.getUserName(), xm.getPassword(),
						XmppManager.XMPP_RESOURCE_NAME);
				xm.rosterRequestAndResponse();
				xm.initial();
			} catch (SASLErrorException e) {
				Logger.d("XmppLoginTask not authorized, register " + xm.getUserName());
				// Smack keeps a SASL failure until the next connect: register and log in anew
				try {
					xm.getConnection().disconnect();
				} catch (NotConnectedException e1) {
					// 已断开
				}
				xm.reregisterAccount(); // 它会调用 runTask
				return;
			} catch (Exception e) {
				Logger.d("XmppLoginTask login failed: " + e);
				xm.startReconnectionThread();
			}
		}
		xm.runTask();
	}
}

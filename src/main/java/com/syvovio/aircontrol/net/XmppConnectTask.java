package com.syvovio.aircontrol.net;

import com.syvovio.aircontrol.tools.Logger;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 连接任务：没有连接时按 res/raw/xmpp 的地址连上 XMPP 服务器（服务名 tt.com）。
 * Always ends with runTask, so the queued login (or register) task runs next; when the connection
 * fails, the next queued task is dropped and the reconnection thread takes over.
 */
public class XmppConnectTask implements Runnable {

	private XmppManager xm;

	public XmppConnectTask(XmppManager xm) {
		this.xm = xm;
	}

	@Override
	public void run() {
		if (!xm.isConnected()) {
			ConnectionConfiguration config = new ConnectionConfiguration(xm.getXmppHost(),
					xm.getXmppPort(), "tt.com");
			config.setSecurityMode(SecurityMode.disabled);
			// 断线重连由 ReconnectionThread 负责
			config.setReconnectionAllowed(false);
			XMPPConnection connection = new XMPPTCPConnection(config);
			try {
				connection.connect();
				xm.setConnection(connection);
				connection.addConnectionListener(xm.getConnectionListener());
			} catch (Exception e) {
				Logger.d("XmppConnectTask connect failed: " + e);
				xm.dropTask(1);
				xm.startReconnectionThread();
			}
		}
		xm.runTask();
	}
}

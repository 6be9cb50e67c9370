/*
 * Handles only a connection closed on error; every other connection event is ignored. A stream
 * error with code "conflict" is posted to the manager's handler as AC_XMPP_CONFLICT. Any other
 * error starts the reconnection thread.
 */
package com.syvovio.aircontrol.net;

import com.syvovio.aircontrol.list.OperationType;
import com.syvovio.aircontrol.tools.Logger;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException.StreamErrorException;

/**
 * 连接监听：账号在别处登录（流错误 conflict）时发 293 给界面，其他错误断开时启动重连。
 */
public class XmppConnectionListener implements ConnectionListener {

	private XmppManager xm;

	public XmppConnectionListener(XmppManager xm) {
		this.xm = xm;
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Logger.d("XmppConnectionListener connectionClosedOnError: " + e);
		// A conflict deliberately does not start reconnection, so the session stays closed until
		// something else reconnects.
		if (e instanceof StreamErrorException
				&& "conflict".equals(((StreamErrorException) e).getStreamError().getCode())) {
			// With no handler set, the conflict is dropped without notice.
			if (xm.getHandler() != null) {
				xm.getHandler().sendEmptyMessage(OperationType.AC_XMPP_CONFLICT);
			}
		} else {
			xm.startReconnectionThread();
		}
	}

	@Override
	public void connected(XMPPConnection connection) {
	}

	@Override
	public void authenticated(XMPPConnection connection) {
	}

	@Override
	public void connectionClosed() {
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}
}

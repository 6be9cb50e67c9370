/*
 * Wraps a single XMPPTCPConnection to a fixed host, port and service name, with helpers to
 * connect, log in, create accounts and send chat messages. getConnection opens the connection on
 * first use, and every other operation goes through it. Failures are printed and reported as false
 * (or null) rather than thrown. closeConnection disconnects and clears the field, so the next call
 * builds a new connection.
 */
package com.syvovio.aircontrol.net.xmpp;

import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class XmppHelper {


	private final int SERVER_PORT = 5223;

	private final String SERVER_HOST = "203.0.113.10";

	private final String SERVER_NAME = "tt.com";
	/**
	 * Created on the first getInstance call; the public constructor also allows separate instances
	 * with their own connection.
	 */
	private static XmppHelper mInstance;

	private XMPPTCPConnection connection = null;

	public XmppHelper() {

	}

	public static XmppHelper getInstance() {
		if (mInstance == null) {
			mInstance = new XmppHelper();
		}
		return mInstance;
	}


	/**
	 * 打开连接
	 * 
	 * @return 是否连接服务器成功
	 */
	public boolean openConnection() {
		try {
			// A new connection is built only when there is none or the current one is not
			// authenticated; with an authenticated connection the method skips this block and
			// returns false.
			if (connection == null || !connection.isAuthenticated()) {
				// config base info
				ConnectionConfiguration config = new ConnectionConfiguration(
						SERVER_HOST, SERVER_PORT, SERVER_NAME);
				config.setReconnectionAllowed(true);
				// TLS is turned off and sockets come from CHSocketFactory, so the port and factory
				// must match what the server expects.
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				config.setSendPresence(true);
				config.setSocketFactory(new CHSocketFactory());
				// An existing connected but unauthenticated connection is disconnected before the
				// field is replaced.
				if (connection != null && connection.isConnected()) {
					try {
						connection.disconnect();
					} catch (SmackException.NotConnectedException e) {
					}
				}
				connection = new XMPPTCPConnection(config);
				config.setDebuggerEnabled(true);
				connection.connect();
				return true;
			}
		} catch (Exception xe) {
			xe.printStackTrace();
			// Clearing the field on any failure makes the next getConnection try to open again.
			connection = null;
		}
		return false;
	}

	/**
	 * Returns null when opening failed.
	 */
	public XMPPConnection getConnection() {
		if (connection == null) {
			openConnection();
		}
		return connection;
	}

	/**
	 * 
	 * 关闭连接
	 */
	public void closeConnection() {
		if (connection != null) {
			try {
				if (connection.isConnected())
					connection.disconnect();
			} catch (SmackException.NotConnectedException e) {
			}
			connection = null;
		}
	}

	@SuppressWarnings("deprecation")
	public boolean login(String account, String password) {
		try {
			boolean flag = false;
			if (getConnection() != null) {
				if (connection != null)
					connection.login(account, password);
				// 会话的监听
				ChatManager chatManager = ChatManager.getInstanceFor(connection);
				chatManager.addChatListener(new ChatManagerListener() {
					@Override
					public void chatCreated(Chat chat, boolean locally) {
					}
				});
				flag = true;
			}
			return flag;
		} catch (SmackException.AlreadyLoggedInException e) {
			return true;
		} catch (Exception xe) {
			xe.printStackTrace();
			return false;
		}
	}

	public boolean registerAndLogin(String account, String password) {
		// Always returns false without touching the connection.
		return false;
	}

	/**
	 * Returns true only if createAccount returned without one of the caught exceptions;
	 * attributeMap is passed through to it unchanged.
	 */
	public boolean regist(String username ,String password, Map<String, String> attributeMap) {
		boolean success = false;		
		if(getConnection()!=null)
		{
			AccountManager accountManager = AccountManager.getInstance(connection);
			try {
				accountManager.createAccount(username, password, attributeMap);
				success = true;
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			} catch (XMPPException e) {
				e.printStackTrace();
			} catch (SmackException.NoResponseException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * 
	 * @param userName
	 *            发送给谁
	 * @param msg
	 *            发送的内容
	 * @return 是否发送成功
	 */
	public boolean sendMsg(String userName, String msg) {
		boolean flag = false;
		if (getConnection() != null) {
			try {
				Chat chat = ChatManager.getInstanceFor(connection).createChat(
						userName, null);
				chat.sendMessage(msg);
				flag = true;
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

}

/*
 * Socket factory that creates plain, unencrypted java.net.Socket objects. Each overload calls the
 * matching Socket constructor, so the overloads that take a host open the TCP connection at once
 * and can throw for unknown or unreachable hosts.
 */
package com.syvovio.aircontrol.net.xmpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * XmppHelper 用的 Socket 工厂：普通 TCP 连接。
 */
public class CHSocketFactory extends SocketFactory {

	/**
	 * The socket is returned unconnected, leaving the caller to connect it, for example with a
	 * timeout.
	 */
	@Override
	public Socket createSocket() throws IOException {
		return new Socket();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return new Socket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
			throws IOException, UnknownHostException {
		return new Socket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return new Socket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		return new Socket(address, port, localAddress, localPort);
	}
}

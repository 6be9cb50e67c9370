package com.syvovio.aircontrol.smartsocket.udp;

import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Listens on a UDP port for the smart socket's report once it has joined the Wi-Fi: any datagram
 * (the socket sends its SN as ASCII) posts message 0 (SmartSocketWiFiConfigActivity.MES_UDP_LOGIN)
 * with the text as obj.
 */
public class UDPServer {
	private DatagramSocket mSocket;

	public UDPServer(int port, final Handler handler) {
		try {
			mSocket = new DatagramSocket(null);
			mSocket.setReuseAddress(true);
			mSocket.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		final DatagramSocket socket = mSocket;
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[512];
				while (!socket.isClosed()) {
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(packet);
					} catch (IOException e) {
						return;
					}
					handler.obtainMessage(0, new String(buf, 0, packet.getLength()).trim()).sendToTarget();
				}
			}
		}).start();
	}

	public void CloseServer() {
		if (mSocket != null) {
			mSocket.close();
		}
	}
}

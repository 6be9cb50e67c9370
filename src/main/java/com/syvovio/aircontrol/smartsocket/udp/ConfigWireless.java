package com.syvovio.aircontrol.smartsocket.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 智能插座配网：把 SSID 和密码编码在 UDP 广播包的长度里反复发送，直到 cancel()。
 * A socket that has not joined the network can only see how long the phone's frames are, so each
 * byte travels as a length. Format (UDP to 255.255.255.255:60001, or to the system property
 * aircontrol.lan.address when set):
 * - each round starts with 3 datagrams of 1024 bytes (start mark);
 * - then one datagram per data byte b, 64 + b bytes long (64..319);
 * - data = [len ssid][ssid (GBK)][len key][key (GBK)][low byte of the sum of all bytes before];
 * - 10 ms between datagrams, 100 ms between rounds.
 * Once joined, the socket reports to the phone's UDP 60002 (UDPServer).
 */
public class ConfigWireless {
	public static final int PORT = 60001;
	public static String key = "";
	public static byte[] ssid = new byte[0];
	/** true while the broadcast runs; cancel() clears it. */
	public static volatile boolean sendFlag = false;

	private static ConfigWireless mInstance;
	/** Each run() starts a new sender; an older one stops at its next datagram. */
	private volatile int mRun;

	public static synchronized ConfigWireless getInstance() {
		if (mInstance == null) {
			mInstance = new ConfigWireless();
		}
		return mInstance;
	}

	public void cancel() {
		sendFlag = false;
	}

	/** Starts the broadcast on its own thread and returns; each round takes the current ssid/key. */
	public synchronized void run() {
		final int run = ++mRun;
		new Thread(new Runnable() {
			@Override
			public void run() {
				DatagramSocket socket = null;
				try {
					socket = new DatagramSocket();
					socket.setBroadcast(true);
					InetAddress to = InetAddress.getByName(System.getProperty("aircontrol.lan.address", "255.255.255.255"));
					while (sendFlag && run == mRun) {
						byte[] data = encode(ssid, key.getBytes("GBK"));
						for (int i = 0; i < 3 + data.length && sendFlag && run == mRun; i++) {
							int len = i < 3 ? 1024 : 64 + (data[i - 3] & 0xFF);
							socket.send(new DatagramPacket(new byte[len], len, to, PORT));
							Thread.sleep(10);
						}
						Thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
			}
		}).start();
	}

	static byte[] encode(byte[] s, byte[] k) {
		byte[] data = new byte[s.length + k.length + 3];
		data[0] = (byte) s.length;
		System.arraycopy(s, 0, data, 1, s.length);
		data[s.length + 1] = (byte) k.length;
		System.arraycopy(k, 0, data, s.length + 2, k.length);
		int sum = 0;
		for (int i = 0; i < data.length - 1; i++) {
			sum += data[i] & 0xFF;
		}
		data[data.length - 1] = (byte) sum;
		return data;
	}
}

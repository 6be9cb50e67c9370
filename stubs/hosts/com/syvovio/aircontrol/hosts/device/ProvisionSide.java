package com.syvovio.aircontrol.hosts.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Part of the stand-in air conditioner (a device is not rebuilt; this one plays it on this
 * machine): its provisioning side. A device that smart-config has put on the home network answers
 * the app's discovery probe (UDP port 80: A5 A5 len 00 sum "CHDL", then the SN the app looks for
 * in the newer probe) with an 11-byte header and its SN, sent back to the probing socket (UDP 8089).
 * The legacy probe without an SN is answered by every device.
 */
public class ProvisionSide {
	static final int PROBE_PORT = 80;
	private static final Charset ASCII = Charset.forName("US-ASCII");

	private final List<AcState> devices;
	private final DatagramSocket socket;

	public ProvisionSide(List<AcState> devices, InetSocketAddress bind) throws IOException {
		this.devices = devices;
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(bind.getAddress(), PROBE_PORT));
	}

	public void start() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[512];
				while (!socket.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						socket.receive(p);
						answer(p);
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "standin-provision");
		t.setDaemon(true);
		t.start();
	}

	private void answer(DatagramPacket p) throws IOException {
		byte[] d = p.getData();
		int n = p.getLength();
		if (n < 9 || (d[0] & 0xFF) != 0xA5 || (d[1] & 0xFF) != 0xA5 || !"CHDL".equals(new String(d, 5, 4, ASCII))) {
			return;
		}
		String wanted = new String(d, 9, n - 9, ASCII).trim();
		for (AcState dev : devices) {
			if (wanted.isEmpty() || wanted.equalsIgnoreCase(dev.sn)) {
				byte[] sn = dev.sn.getBytes(ASCII);
				byte[] reply = new byte[11 + sn.length];
				System.arraycopy(d, 0, reply, 0, 9);
				reply[2] = (byte) reply.length;
				System.arraycopy(sn, 0, reply, 11, sn.length);
				socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			}
		}
	}

	public void stop() {
		socket.close();
	}
}

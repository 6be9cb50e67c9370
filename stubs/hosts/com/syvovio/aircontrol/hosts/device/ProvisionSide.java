package com.syvovio.aircontrol.hosts.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in air conditioner (a device is not rebuilt; this one plays it on this
 * machine): its provisioning side.
 * - Smart-config: a device that smart-config has put on the home network answers the app's
 *   discovery probe (UDP port 80: A5 A5 len 00 sum "CHDL", then the SN the app looks for in the
 *   newer probe) with an 11-byte header and its SN, sent back to the probing socket (UDP 8089).
 *   The legacy probe without an SN is answered by every device.
 * - AP mode: a device's hotspot SSID is its SN (a test shows it to the phone through the scan
 *   results). LEAVE_MS after the app has written the Wi-Fi password (property 1330, after the
 *   SSID 1329) over the LAN library, the device leaves to join that network and is on the LAN again
 *   AWAY_MS later.
 * - Smart socket: the app's ConfigWireless frames (UDP SOCKET_CONFIG_PORT; each byte is a
 *   datagram of 64 + b bytes after three of 1024: [len ssid][ssid GBK][len key][key][sum]) are
 *   decoded; with a right sum, every smart socket (material code SOCKET) takes the SSID and key
 *   (1329, 1330) and reports its SN as ASCII to the sender's UDP SOCKET_REPORT_PORT, then restarts
 *   to join that network and hears no frames for RESTART_MS (the app's bind screen waits as long);
 *   the other devices do not listen to these frames.
 */
public class ProvisionSide implements AcState.Listener {
	static final int PROBE_PORT = 80;
	static final int SOCKET_CONFIG_PORT = 60001, SOCKET_REPORT_PORT = 60002;
	static final int SSID = 1329, PASSWORD = 1330;
	/** The material code (SN chars 3..9) of the KKCZ-1 smart socket. */
	static final String SOCKET = "1062365";
	static final long LEAVE_MS = 1000, AWAY_MS = 3000, RESTART_MS = 40000;
	private static final Charset ASCII = Charset.forName("US-ASCII");

	private final List<AcState> devices;
	private final LanSide lan;
	private final DatagramSocket socket;
	private final DatagramSocket socketConfig;
	/** When each smart socket that has reported is back from its restart. */
	private final Map<AcState, Long> restarting = new HashMap<AcState, Long>();

	public ProvisionSide(List<AcState> devices, LanSide lan, InetSocketAddress bind) throws IOException {
		this.devices = devices;
		this.lan = lan;
		socketConfig = new DatagramSocket(new InetSocketAddress(bind.getAddress(), SOCKET_CONFIG_PORT));
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(bind.getAddress(), PROBE_PORT));
	}

	public void start() {
		for (AcState d : devices) {
			d.addListener(this);
		}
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
		Thread s = new Thread(new Runnable() {
			@Override
			public void run() {
				listenSocketConfig();
			}
		}, "standin-socket-config");
		s.setDaemon(true);
		s.start();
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

	/** A second after it has the Wi-Fi password (what else comes with it is taken) the device goes to join that network. */
	@Override
	public void onChanged(final AcState state, int code, Object value) {
		if (code == PASSWORD) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(LEAVE_MS);
					} catch (InterruptedException e) {
						return;
					}
					lan.away(state, AWAY_MS);
				}
			}, "standin-rejoin");
			t.setDaemon(true);
			t.start();
		}
	}

	private void listenSocketConfig() {
		byte[] buf = new byte[2048];
		int marks = 0;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		while (!socketConfig.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socketConfig.receive(p);
			} catch (IOException e) {
				return;
			}
			if (p.getLength() == 1024) {
				marks++;
				data.reset();
				continue;
			}
			if (marks < 3 || p.getLength() < 64 || p.getLength() > 319) {
				marks = 0;
				continue;
			}
			data.write(p.getLength() - 64);
			byte[] b = data.toByteArray();
			int ssidLen = b[0] & 0xFF;
			if (b.length < ssidLen + 2 || b.length < ssidLen + (b[ssidLen + 1] & 0xFF) + 3) {
				continue;
			}
			marks = 0;
			int keyLen = b[ssidLen + 1] & 0xFF;
			int sum = 0;
			for (int i = 0; i < b.length - 1; i++) {
				sum += b[i] & 0xFF;
			}
			if ((byte) sum == b[b.length - 1]) {
				joined(new String(b, 1, ssidLen, Charset.forName("GBK")), new String(b, ssidLen + 2, keyLen,
						Charset.forName("GBK")), new InetSocketAddress(p.getAddress(), SOCKET_REPORT_PORT));
			}
		}
	}

	private void joined(String ssid, String key, InetSocketAddress phone) {
		for (AcState d : devices) {
			if (!SOCKET.equals(d.sn.substring(3, 10)) || System.currentTimeMillis() < restarting.getOrDefault(d, 0L)) {
				continue;
			}
			restarting.put(d, System.currentTimeMillis() + RESTART_MS);
			if (!ssid.equals(d.get(SSID)) || !key.equals(d.get(PASSWORD))) {
				d.set(SSID, ssid);
				d.set(PASSWORD, key);
			}
			byte[] sn = d.sn.getBytes(ASCII);
			try {
				socketConfig.send(new DatagramPacket(sn, sn.length, phone));
			} catch (IOException e) {
				System.err.println("StandInAc: socket report failed: " + e);
			}
		}
	}

	public void stop() {
		for (AcState d : devices) {
			d.removeListener(this);
		}
		socket.close();
		socketConfig.close();
	}
}

package com.syvovio.aircontrol.hosts.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in air conditioner (a device is not rebuilt; this one plays it on this
 * machine): its LAN side, speaking the protocol written at the top of the stand-in LAN library's
 * IppService (JSON datagrams: probe / here / set / report / bye) for all devices of the program
 * from one UDP socket. Whoever probed lately is a subscriber: it gets every change as a report
 * and a "here" every PRESENCE_MS. Times are kept as written (0xHHMMSS) and read out as two bytes,
 * minute and hour (0xMMHH); a report of an on/off time tells the app the seconds left. A device
 * sent away (it is joining another network) says "bye" and is silent until it is back.
 */
public class LanSide implements AcState.Listener {
	static final long PRESENCE_MS = 2000;
	static final long SUBSCRIBER_MS = 10000;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final List<Integer> TIME_CODES = Arrays.asList(1290, 1292, 1294, 1319, 1320);

	private final List<AcState> devices;
	private final DatagramSocket socket;
	private final Map<SocketAddress, Long> subscribers = new ConcurrentHashMap<SocketAddress, Long>();
	private final Map<AcState, Long> away = new ConcurrentHashMap<AcState, Long>();
	private volatile boolean running = true;

	public LanSide(List<AcState> devices, InetSocketAddress bind) throws IOException {
		this.devices = devices;
		this.socket = new DatagramSocket(bind);
	}

	public void start() {
		for (AcState d : devices) {
			d.addListener(this);
		}
		Thread receiver = new Thread(new Runnable() {
			@Override
			public void run() {
				receive();
			}
		}, "standin-lan-receive");
		receiver.setDaemon(true);
		receiver.start();
		Thread presence = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					long now = System.currentTimeMillis();
					for (Map.Entry<SocketAddress, Long> e : subscribers.entrySet()) {
						if (now - e.getValue() > SUBSCRIBER_MS) {
							subscribers.remove(e.getKey());
						} else {
							for (AcState d : devices) {
								if (present(d)) {
									send(here(d), e.getKey());
								}
							}
						}
					}
					try {
						Thread.sleep(PRESENCE_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "standin-lan-presence");
		presence.setDaemon(true);
		presence.start();
	}

	/** Says goodbye to the subscribers and closes the socket. */
	public void stop() {
		for (AcState d : devices) {
			d.removeListener(this);
			for (SocketAddress to : subscribers.keySet()) {
				send(message("bye", d), to);
			}
		}
		running = false;
		socket.close();
	}

	/** The device leaves this network and comes back after ms. */
	void away(AcState d, long ms) {
		away.put(d, System.currentTimeMillis() + ms);
		for (SocketAddress to : subscribers.keySet()) {
			send(message("bye", d), to);
		}
	}

	private boolean present(AcState d) {
		Long back = away.get(d);
		return back == null || System.currentTimeMillis() >= back;
	}

	@Override
	public void onChanged(AcState state, int code, Object value) {
		JSONObject m = message("report", state, "code", code, "value", wire(state, code, value), "event",
				code == 1292 || code == 1294 ? state.secondsLeft(code) : null);
		for (SocketAddress to : subscribers.keySet()) {
			send(m, to);
		}
	}

	private void receive() {
		byte[] buf = new byte[8192];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
				JSONObject m = new JSONObject(new String(p.getData(), 0, p.getLength(), UTF8));
				String cmd = m.optString("cmd");
				if ("probe".equals(cmd)) {
					subscribers.put(p.getSocketAddress(), System.currentTimeMillis());
					for (AcState d : devices) {
						if (present(d)) {
							send(here(d), p.getSocketAddress());
						}
					}
				} else if ("set".equals(cmd)) {
					for (AcState d : devices) {
						if (d.sn.equalsIgnoreCase(m.optString("sn")) && present(d)) {
							d.set(m.getInt("code"), m.get("value"));
						}
					}
				}
			} catch (JSONException e) {
				System.err.println("StandInAc: not a message: " + e);
			} catch (IOException e) {
				if (running) {
					System.err.println("StandInAc: " + e);
				}
			}
		}
	}

	private JSONObject here(AcState d) {
		Map<String, Object> props = new LinkedHashMap<String, Object>();
		for (Map.Entry<Integer, Object> e : d.snapshot().entrySet()) {
			props.put(String.valueOf(e.getKey()), wire(d, e.getKey(), e.getValue()));
		}
		return message("here", d, "devId", d.devId, "name", d.name, "props", new JSONObject(props));
	}

	private static JSONObject message(String cmd, AcState d, Object... pairs) {
		try {
			JSONObject m = new JSONObject().put("cmd", cmd).put("sn", d.sn);
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				m.put((String) pairs[i], pairs[i + 1]);
			}
			return m;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** 0xHHMMSS is stored as the bytes HH MM SS; the device reads out minute and hour (0xMMHH). */
	private static Object wire(AcState d, int code, Object value) {
		if (TIME_CODES.contains(code) && value instanceof Number) {
			int v = code == 1292 || code == 1294 ? d.time(code) : ((Number) value).intValue();
			return v & 0xff00 | v >> 16 & 0xff;
		}
		return value;
	}

	private void send(JSONObject m, SocketAddress to) {
		byte[] data = m.toString().getBytes(UTF8);
		try {
			socket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			if (running) {
				System.err.println("StandInAc: send to " + to + " failed: " + e);
			}
		}
	}
}

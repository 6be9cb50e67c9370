package com.syvovio.aircontrol.hosts.device;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.syvovio.ippmodel.IppService;

/**
 * Stand-in air conditioner program (a device is not rebuilt; this one plays one or more on this
 * machine): each device is an {@link AcState}; the LAN side ({@link LanSide}) answers discovery on
 * 127.0.0.1, applies property writes and reports every change; the provisioning side
 * ({@link ProvisionSide}) answers the app's smart-config discovery probe, plays the
 * device's AP mode and the smart socket's Wi-Fi config; the XMPP side
 * ({@link XmppSide}) logs each device in to the XMPP server as &lt;SN&gt;@tt.com and answers the app's
 * remote messages (a smart socket's commands with its {@link SocketState}). The smart socket and
 * the IR box have no LAN side.
 * From a shell: java -cp (test class path) com.syvovio.aircontrol.hosts.device.StandInAc [SN ...]
 * Run so, it also takes what happens at the devices themselves from the person running it: each
 * line of a POST to http://127.0.0.1:INPUT_PORT/ is "SN event [value]" (see event()), and the
 * answer has one line a line, what the device did.
 */
public class StandInAc {
	/** Material code 6003203 (chars 3..9) is KFR-35GW/Q1V. */
	public static final String DEFAULT_SN = "ABC6003203XXXXXXXXXX0001";
	/** Material codes of the devices reached over XMPP only: the KKCZ-1 smart socket and the KC1BG IR box. */
	static final List<String> XMPP_ONLY = java.util.Arrays.asList("1062365", "6003633");
	/** The loopback port of the device side's input (main() only). */
	public static final int INPUT_PORT = 8090;

	public final List<AcState> devices = new ArrayList<AcState>();
	private LanSide lan;
	private ProvisionSide provision;
	private final List<XmppSide> xmpp = new ArrayList<XmppSide>();

	public StandInAc(String... sns) {
		for (String sn : sns) {
			devices.add(new AcState(sn, devices.size() + 1));
		}
	}

	public AcState device(String sn) {
		for (AcState d : devices) {
			if (d.sn.equalsIgnoreCase(sn)) {
				return d;
			}
		}
		return null;
	}

	public XmppSide xmpp(String sn) {
		return xmpp.get(devices.indexOf(device(sn)));
	}

	public StandInAc start() throws IOException {
		List<AcState> onLan = new ArrayList<AcState>();
		for (AcState d : devices) {
			if (!XMPP_ONLY.contains(d.sn.substring(3, 10))) {
				onLan.add(d);
			}
		}
		lan = new LanSide(onLan, new InetSocketAddress(InetAddress.getLoopbackAddress(), IppService.LAN_PORT));
		lan.start();
		try {
			provision = new ProvisionSide(devices, lan, new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
			provision.start();
		} catch (IOException e) {
			System.err.println("StandInAc: no provisioning side (UDP " + ProvisionSide.PROBE_PORT + "): " + e);
		}
		for (AcState d : devices) {
			xmpp.add(new XmppSide(d).start());
		}
		return this;
	}

	public void stop() {
		for (XmppSide x : xmpp) {
			x.stop();
		}
		xmpp.clear();
		if (lan != null) {
			lan.stop();
			lan = null;
		}
		if (provision != null) {
			provision.stop();
			provision = null;
		}
	}

	/**
	 * One thing that happens at a device, "SN event [value]": capture CODE (the air conditioner's
	 * remote was pressed at the smart socket, which caught this IR code; the socket's match answers
	 * with it), restrainer (the filter alarm), airfresh (poor air), child (the child has kicked the
	 * quilt off), offline (the device tells its users that it goes offline). The answer says what
	 * the device did.
	 */
	public String event(String line) {
		String[] p = line.trim().split("\\s+", 3);
		AcState d = p.length > 1 ? device(p[0]) : null;
		if (d == null) {
			return "no such device: " + line;
		}
		XmppSide x = xmpp(d.sn);
		try {
			switch (p[1].toLowerCase()) {
			case "capture":
				if (p.length < 3) {
					return d.sn + ": capture needs the IR code";
				}
				d.socket.capture = p[2];
				return d.sn + ": caught IR code " + p[2];
			case "restrainer":
				x.restrainer();
				break;
			case "airfresh":
				x.airFresh();
				break;
			case "child":
				x.childWarning();
				break;
			case "offline":
				x.offline();
				break;
			default:
				return d.sn + ": no such event: " + p[1];
			}
		} catch (org.json.JSONException e) {
			return d.sn + ": " + e;
		}
		return d.sn + ": pushed " + p[1].toLowerCase() + " to " + x.users().size() + " user(s) " + x.users();
	}

	/** Takes events (event()) from POSTs to 127.0.0.1:INPUT_PORT, one a line. */
	private void input() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), INPUT_PORT), 10);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange t) throws IOException {
				StringBuilder answer = new StringBuilder();
				Scanner in = new Scanner(t.getRequestBody(), "UTF-8");
				while (in.hasNextLine()) {
					String line = in.nextLine();
					if (!line.trim().isEmpty()) {
						String a = event(line);
						System.out.println("StandInAc: " + line.trim() + " -> " + a);
						answer.append(a).append('\n');
					}
				}
				byte[] b = answer.toString().getBytes(StandardCharsets.UTF_8);
				t.sendResponseHeaders(200, b.length);
				OutputStream out = t.getResponseBody();
				out.write(b);
				out.close();
			}
		});
		server.start();
	}

	public static void main(String[] args) throws Exception {
		final StandInAc ac = new StandInAc(args.length > 0 ? args : new String[] { DEFAULT_SN }).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				ac.stop();
			}
		});
		for (AcState d : ac.devices) {
			System.out.println("StandInAc: " + d.sn + (XMPP_ONLY.contains(d.sn.substring(3, 10)) ? " over XMPP only"
					: " devId " + d.devId + " on 127.0.0.1:" + IppService.LAN_PORT));
		}
		ac.input();
		System.out.println("StandInAc: device events on http://127.0.0.1:" + INPUT_PORT + "/ (POST lines \"SN event [value]\")");
		Thread.sleep(Long.MAX_VALUE);
	}
}

package com.syvovio.aircontrol.hosts.device;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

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
 */
public class StandInAc {
	/** Material code 6003203 (chars 3..9) is KFR-35GW/Q1V. */
	public static final String DEFAULT_SN = "ABC6003203XXXXXXXXXX0001";
	/** Material codes of the devices reached over XMPP only: the KKCZ-1 smart socket and the KC1BG IR box. */
	static final List<String> XMPP_ONLY = java.util.Arrays.asList("1062365", "6003633");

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
		Thread.sleep(Long.MAX_VALUE);
	}
}

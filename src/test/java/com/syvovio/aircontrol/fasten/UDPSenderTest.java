package com.syvovio.aircontrol.fasten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvovio.aircontrol.smartbox.PreferencesSBoxService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The e-commerce smart-config as a device on this machine sees it (aircontrol.lan.address=127.0.0.1):
 * the SSID in multicast addresses on lo, the probe on UDP 80, and its SN echoed to UDP 8089
 * ending the configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UDPSenderTest {
	private static final String SN = "ABC6003633XXXXXXXXXX0001";

	@Test
	public void deviceOnLoopbackReadsFramesAndItsEchoEndsConfig() throws Exception {
		PreferencesSBoxService.setPreferences("acsn", SN);
		MulticastSocket config = new MulticastSocket(38000);
		DatagramSocket device = new DatagramSocket(null);
		final CountDownLatch done = new CountDownLatch(1);
		EbusinessUdpHelper sender = new EbusinessUdpHelper(RuntimeEnvironment.getApplication());
		try {
			// frames 1-5 sync, 6 length, 7 command, 8-10 lengths and security, then the SSID "1home00"
			// (e-commerce: "1" + SSID + SN[20..22)): frame 12 carries 'h'
			config.joinGroup(new InetSocketAddress("239.114.12.104", 0), NetworkInterface.getByName("lo"));
			config.setSoTimeout(5000);
			device.setReuseAddress(true);
			device.bind(new InetSocketAddress(80));
			device.setSoTimeout(5000);
			sender.setSsid("home");
			sender.setPassword("secret");
			sender.setAlgorithm(SN);
			sender.setFastenConfigObser(new UDPSender.FastenConfigObser() {
				public void success() {
					done.countDown();
				}
			});
			new Thread(sender).start();

			config.receive(new DatagramPacket(new byte[16], 16));

			DatagramPacket probe = new DatagramPacket(new byte[64], 64);
			device.receive(probe);
			byte[] f = probe.getData();
			assertEquals(9 + SN.length(), probe.getLength());
			assertEquals("A5A5" + (9 + SN.length()), String.format("%02X%02X%d", f[0], f[1], f[2]));
			assertEquals("CHDL" + SN, new String(f, 5, probe.getLength() - 5, "US-ASCII"));
			int sum = 0;
			for (int i = 5; i < probe.getLength(); i++) {
				sum += f[i];
			}
			assertEquals(sum & 0xFF, f[4] & 0xFF);

			// 11-byte header, then the SN; repeated, as a reply can meet the short-lived probe socket
			byte[] reply = ("HEADER_11B_" + SN.toLowerCase()).getBytes("US-ASCII");
			for (int i = 0; i < 20 && done.getCount() > 0; i++) {
				device.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.1"), 8089));
				done.await(250, TimeUnit.MILLISECONDS);
			}
			assertTrue(done.await(0, TimeUnit.MILLISECONDS));
		} finally {
			sender.stop(true);
			config.close();
			device.close();
		}
	}
}

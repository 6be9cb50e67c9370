package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.StandInAc;

import java.net.BindException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The fast-connect list on the home Wi-Fi: the devices found on the LAN, one tap switches the home screen to one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the whole settings menu on one screen
public class FastConnectTest {
	private static final String FIRST = "ABC6003203XXXXXXXXXX0201";
	private static final String SECOND = "ABC6003203XXXXXXXXXX0202";
	private StandInAc devices;
	private AppHost host;

	@BeforeClass
	public static void servers() throws Exception {
		Prosody.start();
	}

	@Before
	public void setUp() throws Exception {
		CloudHost.start();
		for (int i = 0; devices == null; i++) {
			try {
				devices = new StandInAc(FIRST, SECOND).start();
			} catch (BindException e) { // a stand-in just stopped may hold the LAN port a moment longer
				if (i == 40) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
		AppHost.joinWifi("home");
	}

	@After
	public void tearDown() {
		Account.quit();
		devices.stop();
		// the devices gone, the home screen picks again 2 s later: let that happen in this test
		host.waitSeconds(3);
	}

	@Test
	public void tappedDeviceBecomesTheHomeScreensDevice() throws Exception {
		host = Account.loggedIn(Account.registered());
		Account.await(host, 10, () -> FIRST.equals(ChiqAcApplication.get().mAcOperation.getData().AcSn));
		host.tap("ivSetting");
		host.tapRow("快捷连接");
		assertTrue(host.find("0201") != null);
		host.tapRow("0202");
		assertTrue(host.top() instanceof ACMainActivity);
		Account.await(host, 10, () -> SECOND.equals(ChiqAcApplication.get().mAcOperation.getData().AcSn)
				&& ChiqAcApplication.get().mAcOperation.getData().initialized);
		assertEquals("0202", ((android.widget.TextView) host.find("tvDevice")).getText().toString());
	}
}

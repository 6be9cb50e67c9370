/*
 * Sets up a logged-in session on home Wi-Fi with StandInAc running, then drives the home screen.
 * setUp starts CloudHost, registers a user, starts the AC and joins the "home" network before
 * logging in. It then waits until the app's AC data is initialized. The test checks the
 * control-mode label and the device list's low-power switch, then opens each title-bar screen in
 * turn. tearDown stops the AC and quits the account.
 */
package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.StandInAc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen in Net mode (home Wi-Fi): login first, then the air conditioner found on the LAN;
 * the device list's low-power switch and the screens that the title bar opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNetTest {
	private StandInAc ac;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		CloudHost.start();
		String user = Account.registered();
		ac = new StandInAc(StandInAc.DEFAULT_SN).start();
		AppHost.joinWifi("home");
		host = Account.loggedIn(user);
		// Polls for up to 10 seconds; the assertions below read device state that is only filled
		// in once initialized is true.
		Account.await(host, 10, () -> ChiqAcApplication.get().mAcOperation.getData().initialized);
	}

	@After
	public void tearDown() {
		ac.stop();
		Account.quit();
	}

	@Test
	public void lowPowerSwitchAndTheTitleBarScreens() {
		assertEquals("本地模式", ((TextView) host.find("tvControl")).getText().toString());
		host.tap("device_select");
		host.tap("ac_net"); // online low-power off
		// The half-second wait lets the command reach StandInAc before its value under 1322 is
		// read.
		host.waitSeconds(0.5);
		assertEquals(0, ac.device(StandInAc.DEFAULT_SN).getInt(1322));
		host.back();

		host.tap("ivSetting");
		assertTrue(host.top() instanceof ACSettingActivity);
		host.back();
		host.tap("ivAddDevice");
		assertTrue(host.top() instanceof ACDeviceManageActivity);
		// The manage screen must carry the "main" extra as true when it is opened from the home
		// title bar.
		assertTrue(host.top().getIntent().getBooleanExtra("main", false));
		host.back();
		host.tap("ivVoice");
		host.waitSeconds(0.5);
		assertEquals("请输入语音指令", shadowOf((AlertDialog) host.dialog()).getTitle().toString());
	}
}

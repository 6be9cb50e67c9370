/*
 * Walks the air conditioner's network settings screens with the phone on the device's hotspot.
 * setUp starts StandInAc for a single SN and gives the Wi-Fi manager a scan list holding that
 * hotspot and a "home" network. It then joins the hotspot and launches the app. Each test taps
 * through one settings screen, checks its validation, and reads back the values the device
 * received under codes 1329 to 1332.
 */
package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.StandInAc;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The air conditioner's network settings, with the phone on its hotspot (local mode) and the
 * stand-in AC on the LAN; a tall screen shows all of the settings list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class NetworkSettingTest {
	private static final String SN = "ABC6004426XXXXXXXXXX0021";
	private StandInAc ac;
	private AcState dev;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		ac = new StandInAc(SN).start();
		dev = ac.device(SN);
		// Two results on the same 2437 MHz channel: the SN as an open network ([ESS] only) at -40
		// dBm, and "home" with WPA2 at -50 dBm.
		ScanResult[] seen = { ShadowScanResult.newInstance(SN, "00:11:22:33:44:21", "[ESS]", -40, 2437),
				ShadowScanResult.newInstance("home", "00:11:22:33:44:22", "[WPA2-PSK-CCMP][ESS]", -50, 2437) };
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setScanResults(Arrays.asList(seen));
		host = new AppHost();
		AppHost.joinWifi(SN);
		host.launch();
		// Three seconds for launch and for the LAN search to find the device.
		host.waitSeconds(3);
		assertTrue(host.top() instanceof ACMainActivity);
		// Without this step, a test could start before any device is selected, and the settings
		// screens would have no device to send to.
		if (TextUtils.isEmpty(ChiqAcApplication.get().mAcOperation.getData().AcSn)) {
			// the home screen's first pick of the device found on the LAN
			ChiqAcApplication.get().mAcOperation.initialAcStatus();
			host.waitSeconds(1);
		}
	}

	@After
	public void tearDown() {
		// The app is quit before the AC stops.
		host.quit();
		ac.stop();
	}

	@Test
	public void homeWifiFromTheListThenBackToHotspotMode() {
		host.tap("ivSetting");
		host.tapRow("网络设置");
		assertTrue(host.top() instanceof ACModifyNetActivity);
		host.tap("local_direct");
		host.tap("确定");
		host.waitSeconds(0.5);
		// After switching back to hotspot mode, the device must hold 0 under 1332.
		assertEquals(Integer.valueOf(0), dev.get(1332));

		host.tapRow("网络设置");
		host.tapRow("选择附近的网络");
		// No dialog may be up before a network row is chosen.
		assertNull(host.dialog());
		host.tapRow("home");
		host.tap("确定");
		// Confirming "home" with an empty password is refused with a toast; the row is then tapped
		// again before wifi_psw is typed.
		assertEquals("请输入密码", host.latestToast());
		host.tapRow("home");
		host.type("wifi_psw", "secret");
		host.tap("确定");
		host.waitSeconds(0.5);
		// The device must now hold the chosen network name under 1329 and its password under 1330.
		assertEquals("home", dev.get(1329));
		assertEquals("secret", dev.get(1330));
	}

	@Test
	public void otherNetworkNeedsItsPassword() {
		host.tap("ivSetting");
		host.tapRow("网络设置");
		host.tapRow("其他网络");
		assertTrue(host.top() instanceof ACOtherNetActivity);
		host.type("etNetName", "office");
		host.type("etPassword", "");
		// With a name but an empty password, btnOK stays disabled.
		assertFalse(host.find("btnOK").isEnabled());
		host.type("etPassword", "officepw");
		host.tap("btnOK");
		host.waitSeconds(0.5);
		assertEquals("office", dev.get(1329));
		assertEquals("officepw", dev.get(1330));
	}

	@Test
	public void hotspotPasswordNeedsTenMatchingCharacters() {
		host.tap("ivSetting");
		host.tapRow("设备热点密码");
		assertTrue(host.top() instanceof ACWifiPwdModifyActivity);
		host.type("newPassword", "abcdefghij");
		// The repeat differs only in the case of its last letter, so the comparison is
		// case-sensitive; the mismatch toast appears before any tap.
		host.type("newPasswordRepeat", "abcdefghiJ");
		assertEquals("两次输入的密码不一致", host.latestToast());
		assertFalse(host.find("modifyConfirm").isEnabled());
		host.type("newPasswordRepeat", "abcdefghij");
		host.tap("modifyConfirm");
		host.waitSeconds(1);
		assertTrue(ShadowToast.showedToast("设置成功，设备将重启"));
		// After success, both 1330 and 1331 hold the new password.
		assertEquals("abcdefghij", dev.get(1330));
		assertEquals("abcdefghij", dev.get(1331));
	}

	@Test
	public void verifyCodeNeedsTenCharactersTwice() {
		// Started directly by intent rather than from the settings menu.
		host.start(new Intent(RuntimeEnvironment.getApplication(), ACModifyVerifyCodeActivity.class));
		host.type("etCode", "A1B2C3D4E5");
		// Nine characters in the repeat keep btnOK disabled.
		host.type("etAgain", "A1B2C3D4E");
		assertFalse(host.find("btnOK").isEnabled());
		// Here a lower-case repeat is accepted against the upper-case code, unlike the hotspot
		// password; the device receives the first field's text as typed.
		host.type("etAgain", "a1b2c3d4e5");
		host.tap("btnOK");
		host.waitSeconds(1);
		assertTrue(ShadowToast.showedToast("设置成功，设备将重启"));
		assertEquals("A1B2C3D4E5", dev.get(1331));
	}
}

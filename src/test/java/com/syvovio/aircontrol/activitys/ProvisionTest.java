package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/**
 * Putting a new device on the home Wi-Fi ("home", password "secret") from the add-device screens,
 * against the stand-in device and cloud: the phone's Wi-Fi is Robolectric's, driven by AppHost.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisionTest {
	private static final String USER = "13800000081";
	private static final String CODE = "1234567890";

	private CloudHost cloud;
	private StandInAc ac;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		cloud = CloudHost.start();
		PreferencesService.setPreferences("username", USER);
		host = new AppHost();
		host.joinWifi("home");
	}

	@After
	public void tearDown() {
		if (ac != null) {
			ac.stop();
		}
	}

	/** The stand-in device (and its cloud record) whose SN is the hotspot the phone can see beside "home". */
	private AcState device(String sn) throws Exception {
		cloud.device(sn, CODE);
		ac = new StandInAc(sn).start();
		List<ScanResult> seen = new ArrayList<ScanResult>();
		for (String ssid : new String[] { "home", sn }) {
			seen.add(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:0" + seen.size(), "[WPA2-PSK-CCMP][ESS]", -50, 2437));
		}
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(seen);
		return ac.device(sn);
	}

	/** From the device-management screen to the provisioning screen of a device that needs its code. */
	private void addWithCode(String sn) {
		host.start(new Intent(RuntimeEnvironment.getApplication(), ACDeviceManageActivity.class));
		host.tap("bind_dev");
		host.tap("typeMessage2");
		host.type("bind_serial_number", sn);
		host.tap("bind_ok");
		host.type("input_device_code", CODE);
		host.type("input_device_confirm_code", CODE);
		host.tap("bind_submit");
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private void waitFor(Class<?> screen, double seconds) {
		for (int i = 0; i < seconds * 2 && !screen.isInstance(host.top()); i++) {
			host.waitSeconds(0.5);
		}
		assertTrue(host.describe(), screen.isInstance(host.top()));
	}

	private boolean bound(String sn) {
		host.waitSeconds(1);
		for (DeviceItem d : ChiqAcApplication.get().mAcOperation.getRemoteDeviceList()) {
			if (d.acsn.equalsIgnoreCase(sn)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void apModeGivesTheAcTheHomeWifiThenBindsIt() throws Exception {
		String sn = "ABC6004426XXXXXXXXXX0011";
		AcState dev = device(sn);
		addWithCode(sn);
		assertTrue(host.top() instanceof ACDetectDeviceActivity);
		host.type("et_pw", "secret");
		host.type("et_ensure_pw", "secreT");
		host.tap("bt_wifi_config");
		assertEquals("两次输入密码不一致，请重新输入", host.latestToast());
		host.type("et_pw", "secret");
		host.type("et_ensure_pw", "secret");
		host.tap("bt_wifi_config");
		waitFor(ACDeviceManageActivity.class, 40);
		assertEquals("home", dev.get(1329));
		assertEquals("secret", dev.get(1330));
		assertTrue(bound(sn));
	}

	@Test
	public void olderApModeJoinsTheHotspotThenSendsTheHomeWifi() throws Exception {
		String sn = "ABC6003203XXXXXXXXXX0012";
		AcState dev = device(sn);
		addWithCode(sn);
		assertTrue(host.top() instanceof com.syvovio.aircontrol.onekeyallocation.DetectDeviceActivity);
		assertEquals("home", text("et_ssid"));
		host.type("et_pw", "");
		host.tap("bt_wifi_config");
		assertEquals("请输入无线网络密码", host.latestToast());
		host.type("et_pw", "secret");
		host.tap("bt_wifi_config");
		waitFor(ACDeviceManageActivity.class, 40);
		assertEquals("home", dev.get(1329));
		assertEquals("secret", dev.get(1330));
		assertTrue(bound(sn));
	}
}

/*
 * Tests each add-device path that puts a new device on the home Wi-Fi. Each test first seeds the
 * cloud with an SN and its code, then starts StandInAc and shows the phone a scan list with "home"
 * and the SN. The screen a test reaches is set by the SN: AP mode, the older AP mode, even-faster
 * config, joining from the hotspot, the smart socket, or the smart box. Each test checks a
 * validation toast and waits for the screen the flow ends on. It then reads the device's stored
 * network name and password and asks the cloud through bound() whether the SN is listed for the
 * user. setUp stores the username and joins "home"; tearDown stops the AC only when a test started
 * one.
 */
package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.onekeyallocation.AllocationNetworkActivity;
import com.syvovio.aircontrol.smartbox.BindSmartBoxActivity;
import com.syvovio.aircontrol.smartbox.ModifySmartBoxNickNameActivity;
import com.syvovio.aircontrol.smartbox.PreferencesSBoxService;
import com.syvovio.aircontrol.smartsocket.SmartSocketBindActivity;
import com.syvovio.aircontrol.smartsocket.SmartSocketWiFiConfigActivity;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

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
	/**
	 * Used both for the cloud record and for the two code fields that addWithCode fills.
	 */
	private static final String CODE = "1234567890";
	/** The code that the screens without a code field bind with. */
	private static final String FACTORY = "4008111666";

	private CloudHost cloud;
	private StandInAc ac;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		cloud = CloudHost.start();
		// bound() asks the cloud about the same USER that the app binds devices for.
		PreferencesService.setPreferences("username", USER);
		host = new AppHost();
		AppHost.joinWifi("home");
	}

	@After
	public void tearDown() {
		host.quit();
		// smartBoxIsBoundThenNamed starts no AC, and JUnit makes a new instance for each test, so
		// ac is null there.
		if (ac != null) {
			ac.stop();
		}
	}

	/** The stand-in device (and its cloud record) whose SN is the hotspot the phone can see beside "home". */
	private AcState device(String sn) throws Exception {
		return device(sn, CODE);
	}

	private AcState device(String sn, String code) throws Exception {
		// The cloud record is created before the device starts, so the SN and its code are known
		// when the app looks them up.
		cloud.device(sn, code);
		ac = new StandInAc(sn).start();
		List<ScanResult> seen = new ArrayList<ScanResult>();
		for (String ssid : new String[] { "home", sn }) {
			// The BSSIDs end in 0 for "home" and 1 for the SN, taken from the list size at each
			// add; both are WPA2 at -50 dBm on 2437 MHz.
			seen.add(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:0" + seen.size(), "[WPA2-PSK-CCMP][ESS]", -50, 2437));
		}
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(seen);
		return ac.device(sn);
	}

	/** From the device-management screen to the provisioning screen of a device that needs no code. */
	private void add(String sn) {
		host.start(new Intent(RuntimeEnvironment.getApplication(), ACDeviceManageActivity.class));
		host.tap("bind_dev");
		host.tap("typeMessage2");
		host.type("bind_serial_number", sn);
		host.tap("bind_ok");
	}

	/** From the device-management screen to the provisioning screen of a device that needs its code. */
	private void addWithCode(String sn) {
		add(sn);
		// The code and its confirmation are the same, so the code screen accepts them.
		host.type("input_device_code", CODE);
		host.type("input_device_confirm_code", CODE);
		host.tap("bind_submit");
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private void waitFor(Class<?> screen, double seconds) {
		// Polls every half second, at most seconds*2 times (40 seconds gives 80 polls), and stops
		// as soon as the screen is on top; host.describe() becomes the failure message, so a
		// timeout shows what was on screen.
		for (int i = 0; i < seconds * 2 && !screen.isInstance(host.top()); i++) {
			host.waitSeconds(0.5);
		}
		assertTrue(host.describe(), screen.isInstance(host.top()));
	}

	/** The devices that the cloud lists for the user (getACs4User), as its JSON reply. */
	private String bound() throws Exception {
		// Posts a JSON body naming USER to the cloud host's getACs4User endpoint.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/hookservice/api/getACs4User").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("{\"phone\":{\"userid\":\"" + USER + "\"}}").getBytes("UTF-8"));
		out.close();
		// With \A as the delimiter, next() returns the whole reply as one token.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void apModeGivesTheAcTheHomeWifiThenBindsIt() throws Exception {
		String sn = "ABC6004426XXXXXXXXXX0011";
		AcState dev = device(sn);
		addWithCode(sn);
		assertTrue(host.top() instanceof ACDetectDeviceActivity);
		host.type("et_pw", "secret");
		// The confirmation differs by the case of one letter, so the mismatch toast is expected.
		host.type("et_ensure_pw", "secreT");
		host.tap("bt_wifi_config");
		assertEquals("两次输入密码不一致，请重新输入", host.latestToast());
		host.type("et_pw", "secret");
		host.type("et_ensure_pw", "secret");
		host.tap("bt_wifi_config");
		// Up to 40 seconds for provisioning and binding to end back on the manage screen.
		waitFor(ACDeviceManageActivity.class, 40);
		assertEquals("home", dev.get(1329));
		assertEquals("secret", dev.get(1330));
		assertTrue(bound().contains(sn));
	}

	@Test
	public void olderApModeJoinsTheHotspotThenSendsTheHomeWifi() throws Exception {
		String sn = "ABC6003203XXXXXXXXXX0012";
		AcState dev = device(sn);
		addWithCode(sn);
		// Although this SN goes through addWithCode just like the AP-mode test, it leads to the
		// onekeyallocation screen rather than ACDetectDeviceActivity.
		assertTrue(host.top() instanceof com.syvovio.aircontrol.onekeyallocation.DetectDeviceActivity);
		// The network-name field is prefilled with the network the phone is on.
		assertEquals("home", text("et_ssid"));
		host.type("et_pw", "");
		host.tap("bt_wifi_config");
		assertEquals("请输入无线网络密码", host.latestToast());
		host.type("et_pw", "secret");
		host.tap("bt_wifi_config");
		waitFor(ACDeviceManageActivity.class, 40);
		assertEquals("home", dev.get(1329));
		assertEquals("secret", dev.get(1330));
		assertTrue(bound().contains(sn));
	}

	@Test
	public void evenFasterConfigFindsTheCleanerThenBindsIt() throws Exception {
		String sn = "ABC1061658XXXXXXXXXX0013";
		// The cloud holds FACTORY for this SN because EvenFasterActivity has no code field.
		device(sn, FACTORY);
		add(sn);
		assertTrue(host.top() instanceof EvenFasterActivity);
		// A single space counts as an empty network name.
		host.type("et_ssid", " ");
		host.tap("bt_wifi_config");
		assertEquals("网络名称不能为空", host.latestToast());
		host.type("et_ssid", "home");
		host.type("et_pw", "secret");
		host.tap("bt_wifi_config");
		waitFor(ACDeviceManageActivity.class, 30);
		assertTrue(bound().contains(sn));
	}

	@Test
	public void joiningWifiFromTheHotspotGivesItToTheAcThenBinds() throws Exception {
		String sn = "ABC6003203XXXXXXXXXX0014";
		AcState dev = device(sn, FACTORY);
		// The phone is put on the device's hotspot before the screen starts, and the SN is passed
		// as acsn.
		AppHost.joinWifi(sn);
		host.start(new Intent(RuntimeEnvironment.getApplication(), AllocationNetworkActivity.class).putExtra("acsn", sn));
		host.waitSeconds(2);
		host.type("user_name", "home");
		host.tap("net_ok");
		assertEquals("请输入无线网络密码", host.latestToast());
		host.type("password", "secret");
		host.tap("net_ok");
		// This flow ends on ACLoginActivity rather than the manage screen, and it also saves
		// "bindbox" as ok.
		waitFor(ACLoginActivity.class, 30);
		assertEquals("home", dev.get(1329));
		assertEquals("secret", dev.get(1330));
		assertTrue(bound().contains(sn));
		assertEquals("ok", PreferencesService.getInfo("bindbox"));
	}

	@Test
	public void smartSocketHearsTheWifiReportsItselfAndIsBound() throws Exception {
		String sn = "ABC1062365XXXXXXXXXX0015";
		AcState dev = device(sn);
		addWithCode(sn);
		assertTrue(host.top() instanceof SmartSocketWiFiConfigActivity);
		assertEquals("home", text("wifi_input"));
		host.type("wifi_input", "");
		host.tap("ensure_btn");
		assertEquals("SSID不能为空", host.latestToast());
		host.type("wifi_input", "home");
		host.type("password_input", "secret");
		host.tap("ensure_btn");
		waitFor(SmartSocketBindActivity.class, 20);
		// The bind screen asks for confirmation before the SN is bound.
		host.tap("确定");
		host.waitSeconds(1);
		assertTrue(bound().contains(sn));
		assertEquals("home", dev.get(1329));
		assertEquals("secret", dev.get(1330));
	}

	@Test
	public void smartBoxIsBoundThenNamed() throws Exception {
		String sn = "ABC6003633XXXXXXXXXX0016";
		// No AC is started: the box is bound through the cloud alone, from its SN and MAC.
		cloud.device(sn, FACTORY);
		host.start(new Intent(RuntimeEnvironment.getApplication(), BindSmartBoxActivity.class).putExtra("acsn", sn)
				.putExtra("mac", "AC:CF:23:00:00:16"));
		host.tap("iv_bind_box");
		waitFor(ModifySmartBoxNickNameActivity.class, 5);
		assertEquals("ok", PreferencesSBoxService.getInfo("bindbox"));
		// Confirming an empty nickname is refused with a toast first.
		host.tap("bt_confirm");
		assertEquals("设备名称不能为空", host.latestToast());
		host.type("et_nickname", "客厅盒子");
		host.tap("bt_confirm");
		host.waitSeconds(1);
		assertEquals("修改昵称成功", host.latestToast());
		// The check relies on acnickname coming directly before acsn inside the record for this
		// SN.
		assertTrue(bound().contains("\"acnickname\":\"客厅盒子\",\"acsn\":\"" + sn));
	}
}

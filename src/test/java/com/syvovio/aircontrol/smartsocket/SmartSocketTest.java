package com.syvovio.aircontrol.smartsocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACLoginActivity;
import com.syvovio.aircontrol.activitys.ACMainActivity;
import com.syvovio.aircontrol.activitys.ACSettingActivity;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.SocketState;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.net.XmppManager;
import com.syvovio.aircontrol.service.BindDeviceStatusService;
import com.syvovio.aircontrol.smartbox.SmartBoxTimingActivity;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.ipp.chuser.user.UserInfo;
import com.syvovio.ipp.chuser.user.UserUnit;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The smart-socket and smart-box screens in remote mode, as a user reaches them: login, the home
 * screen with the device bound to the user in the cloud stand-in, its settings; the commands go
 * over prosody to the stand-in device, whose state is checked afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSocketTest {
	private static final String SOCKET = "ABC1062365XXXXXXXXXX0009"; // KKCZ-1
	private static final String BOX = "ABC6003633XXXXXXXXXX0010"; // KC1BG IR box
	private static int next = (int) (System.nanoTime() % 1000000);
	private StandInAc device;
	private AppHost host;
	private String user;

	@BeforeClass
	public static void server() throws Exception {
		Prosody.start();
	}

	/**
	 * The app ends as its process would: services, XMPP session (closed again should a screen's
	 * last refresh have opened it anew) and preferences, whose object outlives the test; a later
	 * test's app must not hear this one's session or user.
	 */
	@After
	public void tearDown() {
		try {
			host.quit();
			host.waitSeconds(1);
			XmppManager xm = ChiqAcApplication.get().mAcOperation.getXmppManager();
			for (int i = 0; i < 100 && xm.isConnected(); i++) {
				if (i % 20 == 0) {
					ChiqAcApplication.get().mAcOperation.disconnXmpp();
				}
				host.waitSeconds(0.1);
			}
		} finally {
			PreferencesService.clear();
			device.stop();
		}
	}

	/**
	 * A new user bound to the device logs in; the home screen is up with the device online. A
	 * socket given its IR code (table position 1) is shown at home instead of starting the match.
	 */
	private AcState home(String sn, boolean irCode) throws Exception {
		user = String.format("1398%07d", next++); // a phone number no test of this JVM has used
		CloudHost cloud = CloudHost.start();
		cloud.device(sn, "4008111666");
		assertTrue(cloud("acRegistOp", bind(user, sn, "4008111666")).contains("done"));
		device = new StandInAc(sn);
		if (irCode) {
			SocketState s = device.device(sn).socket;
			s.index = 1;
			s.ircodeLen = 12;
			s.ircode = "404142434445464748494A4B";
		}
		for (int i = 0;; i++) { // a stand-in just stopped may hold its LAN port a moment longer
			try {
				device.start();
				break;
			} catch (java.net.BindException e) {
				if (i == 40) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
		UserUnit unit = new UserUnit();
		host = new AppHost().launch();
		until("login screen", () -> host.top() instanceof ACLoginActivity);
		unit.getSms(user);
		String sms = cloud.sms(user);
		UserInfo info = new UserInfo();
		info.setUserName(user);
		info.setPhoneNum(user);
		assertTrue(unit.registerByPhone(info, sms.substring(sms.length() - 6), "secret1"));
		host.type("etUser", user);
		host.type("etPassword", "secret1");
		host.tap("submit");
		until("XMPP login", () -> ChiqAcApplication.get().mAcOperation.isXmppAvailable());
		// the roster entry that binding the device in the app made
		ChiqAcApplication.get().mAcOperation.addFriend(sn);
		until("device chosen", () -> sn.equals(ChiqAcApplication.get().mAcOperation.getData().AcSn));
		return device.device(sn);
	}

	private SocketState socketWithCode() throws Exception {
		home(SOCKET, true);
		until("socket home", () -> ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isInitIR == 2);
		return device.device(SOCKET).socket;
	}

	private void setting(String row) {
		until("home", () -> host.top() instanceof ACMainActivity && host.dialog() == null);
		host.tap("ivSetting");
		assertTrue(host.describe(), host.top() instanceof ACSettingActivity);
		host.tapRow(row);
	}

	@Test
	public void irMatchTimesOutWithoutACaptureThenFindsTheCodeAndSetsIt() throws Exception {
		SocketState socket = home(SOCKET, false).socket;
		// no IR code yet: the home screen starts the match; the socket caught nothing
		until("timeout dialog", () -> host.find(host.top().getString(R.string.socket_analyze_timeout)) != null);
		assertTrue(host.top() instanceof SmartSocketAnalyzeActivity);
		// the user points the remote at the socket: near auto_match entry 3 (brand 2, code 1)
		socket.capture = "52545658525456585254565852545658";
		host.tap(host.top().getString(R.string.share_confirm));
		until("saved", () -> "保存成功".equals(host.latestToast()));
		assertEquals(1, socket.index);
		assertEquals(12, socket.ircodeLen);
		assertEquals("404142434445464748494A4B", socket.ircode);
		assertEquals(2, ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isInitIR);
	}

	@Test
	public void readingsShowWhatTheSocketMeasures() throws Exception {
		SocketState socket = socketWithCode();
		socket.vol = "221.5";
		socket.cur = "3.90";
		socket.power = "860.0";
		socket.lux = "300";
		socket.temp = "27";
		socket.humi = "48";
		socket.kwh = "12.6";
		setting("设备信息");
		until("readings", () -> "221.5".equals(text("voltage")));
		String[] shown = { text("electricity"), text("power_dissipation"), text("intensity"),
				text("environment_temperature"), text("environment_humidity"), text("electric_quantity") };
		assertArrayEquals(new String[] { "3.90", "860.0", "300", "27", "48", "12.6" }, shown);
	}

	@Test
	public void timersAreListedAddedEditedSwitchedAndDeleted() throws Exception {
		SocketState socket = socketWithCode();
		setting("定时");
		until("empty list", () -> host.find("ivaddtimer") != null);
		host.tap("ivaddtimer");
		time(7, 5);
		host.tap("ivRight");
		listed("07:05");
		assertArrayEquals(new int[] { 1, 1, 128, 7, 5 }, socket.timers.get(1));
		assertNotNull(host.find("开机"));

		host.tapRow("07:05");
		host.check("timing_off");
		time(22, 30);
		host.tap("ivRight");
		listed("22:30");
		assertArrayEquals(new int[] { 1, 2, 128, 22, 30 }, socket.timers.get(1));
		// an off timer opens as off and stays off when only its time changes
		host.tapRow("22:30");
		time(23, 0);
		host.tap("ivRight");
		listed("23:00");
		assertArrayEquals(new int[] { 1, 2, 128, 23, 0 }, socket.timers.get(1));

		host.check("timerenable");
		until("disabled", () -> socket.timers.get(1)[0] == 0);
		host.waitSeconds(0.5);
		host.check("timerenable");
		until("enabled", () -> socket.timers.get(1)[0] == 1);
		host.waitSeconds(0.5);

		// swipe the row left and tap its delete button
		int y = host.centre("23:00")[1];
		int right = host.top().getWindow().getDecorView().getWidth() - 20;
		host.drag(right, y, -400, 0);
		host.waitSeconds(0.5);
		host.tapAt(right, y);
		until("deleted", () -> socket.timers.isEmpty() && host.find("ivaddtimer") != null);
	}

	@Test
	public void renameAndTenCharacterPassword() throws Exception {
		socketWithCode();
		setting("修改设备名称和密码");
		host.type("new_device_name", "卧室插座");
		host.tap("ok_name");
		until("renamed", () -> host.top() instanceof ACSettingActivity);
		assertTrue(cloud("getACs4User", "{\"phone\":{\"userid\":\"" + user + "\"}}").contains("卧室插座"));

		host.tapRow("修改设备名称和密码");
		host.type("new_pwd", "123456789");
		host.type("new_pwd_again", "123456789");
		host.tap("ok_pass");
		assertEquals("密码长度必须为10位！", host.latestToast());
		host.type("new_pwd", "1234567890");
		host.type("new_pwd_again", "1234567890");
		host.tap("ok_pass");
		until("changed", () -> host.top() instanceof ACSettingActivity);
		assertTrue(ShadowToast.showedToast("修改成功"));
		// binding the socket now takes the new password
		assertTrue(cloud("acRegistOp", bind("13911112222", SOCKET, "4008111666")).contains("vcode err"));
		assertTrue(cloud("acRegistOp", bind("13911112222", SOCKET, "1234567890")).contains("done"));
	}

	@Test
	public void faqPage() throws Exception {
		socketWithCode();
		setting("常见问题");
		assertTrue(host.top() instanceof SmartSocketFAQActivity);
		assertEquals("常见问题", text("title"));
		host.tap("ivBack");
		assertTrue(host.top() instanceof ACSettingActivity);
	}

	@Test
	public void boxDelayTimerSendsPowerOnThenPowerOffAfterTheDelay() throws Exception {
		AcState box = home(BOX, false);
		setting("定时开关机");
		assertTrue(host.top() instanceof SmartBoxTimingActivity);
		host.check("timing_on");
		host.tap("set_time_layout");
		WheelView hour = (WheelView) host.dialog().findViewById(R.id.hour);
		WheelView minute = (WheelView) host.dialog().findViewById(R.id.minute);
		assertEquals(hour.getHeight(), minute.getHeight()); // both show three items
		hour.setCurrentItem(1);
		minute.setCurrentItem(30);
		host.tap("ok");
		assertEquals("1:30 后执行", text("set_time"));
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 90);
		host.tap("settime_confirm");
		// the IR frame: D3 the on-timer, H4-0 its hour, K its minute; E7-6 11 the AC off
		until("on-timer sent", () -> String.valueOf(box.get(1)).matches("56.{6}[0-9A-F][89A-F].*"));
		int[] f = frame(String.valueOf(box.get(1)));
		assertEquals(0x08, f[4] & 0x0C);
		assertEquals(0xC0, f[5] & 0xC0);
		assertEquals(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE), (f[8] & 0x1F) * 60 + f[11], 1);

		host.tapRow("定时开关机");
		host.check("timing_off");
		host.tap("set_time_layout");
		((WheelView) host.dialog().findViewById(R.id.hour)).setCurrentItem(0);
		((WheelView) host.dialog().findViewById(R.id.minute)).setCurrentItem(45);
		host.tap("ok");
		at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 45);
		Object before = box.get(1);
		host.tap("settime_confirm");
		until("off-timer sent", () -> !before.equals(box.get(1)));
		f = frame(String.valueOf(box.get(1)));
		// D2 the off-timer, J its hour, I its minute; E7-6 00 the AC on
		assertEquals(0x04, f[4] & 0x0C);
		assertEquals(0, f[5] & 0xC0);
		assertEquals(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE), f[10] * 60 + f[9], 1);
	}

	@Test
	public void boxTimerClosedSendsAFrameWithoutTheTimer() throws Exception {
		AcState box = home(BOX, false);
		setting("定时开关机");
		host.check("timing_on");
		host.tap("settime_confirm");
		until("on-timer sent", () -> String.valueOf(box.get(1)).matches("56.{6}[0-9A-F][89A-F].*"));
		host.tapRow("定时开关机");
		host.check("timing_close");
		Object before = box.get(1);
		host.tap("settime_confirm");
		until("timer-off sent", () -> !before.equals(box.get(1)));
		assertEquals(0, frame(String.valueOf(box.get(1)))[4] & 0x0C);
	}

	/** The frame's fields as bytes: 56, T, test code, C, D, E, F, G, H, I, J, K, L, M, check sum. */
	/**
	 * A new user binds a socket from the add-device screens and starts its cloud analysis there: the
	 * match and the found code go to the new socket. Once its bind screen is left, the device list
	 * that holds it is asked for the device states, and the socket is online at home.
	 */
	@Test
	public void socketBoundFromTheAddDeviceScreensIsOnlineAtHome() throws Exception {
		String sn = "ABC1062365XXXXXXXXXX0011";
		user = String.format("1398%07d", next++);
		CloudHost cloud = CloudHost.start();
		cloud.device(sn, "4008111666");
		device = new StandInAc(sn).start();
		UserUnit unit = new UserUnit();
		unit.getSms(user);
		String sms = cloud.sms(user);
		UserInfo info = new UserInfo();
		info.setUserName(user);
		assertTrue(unit.registerByPhone(info, sms.substring(sms.length() - 6), "secret1"));
		AppHost.joinWifi("home");
		host = new AppHost().launch();
		until("login screen", () -> host.top() instanceof ACLoginActivity);
		host.type("etUser", user);
		host.type("etPassword", "secret1");
		host.tap("submit");
		until("XMPP login", () -> ChiqAcApplication.get().mAcOperation.isXmppAvailable());
		BindDeviceStatusService.setDelayTime(6); // no periodic status query during the test
		host.tap("ivAddDevice");
		host.tap("bind_dev");
		host.tap("typeMessage2");
		host.type("bind_serial_number", sn);
		host.tap("bind_ok");
		host.type("input_device_code", "4008111666");
		host.type("input_device_confirm_code", "4008111666");
		host.tap("bind_submit");
		host.type("password_input", "secret");
		host.tap("ensure_btn");
		until("bind screen", () -> host.top() instanceof SmartSocketBindActivity && host.find("确定") != null);
		host.tap("确定");
		until("bound", () -> "绑定成功".equals(host.latestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40)); // the wait for the device's restart
		device.device(sn).socket.capture = "52545658525456585254565852545658";
		host.tap("socket_analysis_btn");
		until("saved", () -> "保存成功".equals(host.latestToast()));
		assertEquals("404142434445464748494A4B", device.device(sn).socket.ircode);
		host.back();
		until("online", () -> ChiqAcApplication.get().mAcOperation.getRemoteDeviceList().stream()
				.anyMatch(d -> sn.equals(d.acsn) && d.status));
	}

	private static int[] frame(String hex) {
		int[] f = new int[hex.length() / 2];
		for (int i = 0; i < f.length; i++) {
			f[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return f;
	}

	/** Back in the timer list, which shows the row. */
	private void listed(String time) {
		until(time, () -> host.top() instanceof SmartSocketTimerListActivity && host.find(time) != null);
	}

	/** Picks a time in the timer screen's wheel dialog. */
	private void time(int h, int m) {
		host.tap("rlsettime");
		((WheelView) host.dialog().findViewById(R.id.hour)).setCurrentItem(h);
		((WheelView) host.dialog().findViewById(R.id.minute)).setCurrentItem(m);
		host.tap("ok");
	}

	private String text(String id) {
		View v = host.find(id);
		return v == null ? null : String.valueOf(((TextView) v).getText());
	}

	private void until(String what, BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			host.waitSeconds(0.1);
		}
		assertTrue(what + "\n" + host.describe(), condition.getAsBoolean());
	}

	private static String bind(String user, String sn, String code) {
		return "{\"phone\":{\"userid\":\"" + user + "\",\"acs\":[{\"acsn\":\"" + sn + "\",\"vericode\":\"" + code + "\"}]}}";
	}

	private static String cloud(String api, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/hookservice/api/" + api).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}
}

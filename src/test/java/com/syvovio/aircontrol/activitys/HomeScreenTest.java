/*
 * Starts the app as a user would and checks the home screen against StandInAc. setUp starts
 * CloudHost and StandInAc with two SNs (Q1V and PB), joins the Wi-Fi named after Q1V and launches
 * through Account.start. It waits up to 10 seconds for the AC data, so every test begins on
 * ACMainActivity showing device 0001. Tests play the device's side with q1v.set and read back what
 * the app sent with q1v.getInt, with short waits between a tap and a read. tearDown resets the
 * GpsService statics and the ACHandling pool, because these outlive a test and the exit test shuts
 * the pool down.
 */
package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.net.GpsService;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The home screen in Local mode (the phone on a device's hotspot), started as the app starts:
 * the splash finds the stand-in air conditioners on the LAN and opens ACMainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/** KFR-35GW/Q1V (smart functions); PB-72 (none). */
	private static final String Q1V = StandInAc.DEFAULT_SN, PB = "ABC6003388XXXXXXXXXX0002";

	/**
	 * Used only to look up string resources for comparison with what the screen shows.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private StandInAc ac;
	/**
	 * The Q1V's state inside ac: set() acts as a report from the device, and getInt() reads the
	 * last value the app sent.
	 */
	private AcState q1v;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		CloudHost.start(); // the update check on entering home
		ac = new StandInAc(Q1V, PB).start();
		q1v = ac.device(Q1V);
		AppHost.joinWifi(Q1V);
		host = Account.start();
		Account.await(host, 10, () -> ChiqAcApplication.get().mAcOperation.getData().initialized);
		assertTrue(host.top() instanceof ACMainActivity);
	}

	@After
	public void tearDown() throws Exception {
		ac.stop();
		Account.quit();
		// Both GpsService statics are shared across tests; the back/exit test fills acsns and sets
		// isAppLogout, so both are reset to their starting values.
		GpsService.acsns.clear();
		GpsService.isAppLogout = false;
		// after an exit the process ends, and the next one starts with a fresh static pool
		Field pool = ACHandling.class.getDeclaredField("poolThreads");
		// setAccessible lets reflection read and replace the static field whatever its access
		// modifier.
		pool.setAccessible(true);
		if (((ExecutorService) pool.get(null)).isShutdown()) {
			// The new pool has 5 core and 5 maximum threads and a queue of 5; with
			// DiscardOldestPolicy, a task arriving when all are busy and the queue is full drops
			// the oldest queued task.
			pool.set(null, new ThreadPoolExecutor(5, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(5),
					new ThreadPoolExecutor.DiscardOldestPolicy()));
		}
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** The value of the home screen's reading number1..3 (humidity, indoor, outdoor). */
	private String reading(int number) {
		// number is 1-based: reading(2) picks R.id.number2, and 0 or anything above 3 throws
		// ArrayIndexOutOfBoundsException.
		int id = new int[] { R.id.number1, R.id.number2, R.id.number3 }[number - 1];
		// Each number view has its own tvValue child, so the lookup is scoped to that view rather
		// than to the whole activity.
		return ((TextView) host.top().findViewById(id).findViewById(R.id.tvValue)).getText().toString();
	}

	private boolean shown(String id) {
		return host.find(id) != null;
	}

	/**
	 * A down and an up 50 ms later at the same point make a tap at coordinates relative to v, for
	 * views whose effect depends on where they are touched.
	 */
	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void showsTheDeviceStateFollowsItsReportsAndGoesOffline() {
		assertEquals("0001", text("tvDevice"));
		assertEquals("直连模式", text("tvControl"));
		assertEquals("55", reading(1));
		assertEquals("27.5", reading(2));
		assertEquals("31", reading(3));
		assertEquals("26", text("display_temp"));
		assertTrue(((CompoundButton) host.find("btnRefri")).isChecked());
		assertTrue(shown("device_cover")); // off
		assertTrue(host.find("rbSmart").isEnabled()); // a Q1V has smart functions

		// The device reports code 1 and code 1283 as 1, so the screen must drop its cover and show
		// heating.
		q1v.set(1, 1);
		q1v.set(1283, 1);
		host.waitSeconds(0.5);
		assertFalse(shown("device_cover"));
		assertEquals("制热", text("tvMode"));
		assertTrue(((CompoundButton) host.find("btnHeating")).isChecked());

		ac.stop(); // the devices leave the LAN
		// Polls every quarter second, up to 40 times (10 seconds), because the app notices the
		// devices leaving only after some delay.
		for (int i = 0; i < 40 && !shown("device_cover"); i++) {
			host.waitSeconds(0.25);
		}
		assertTrue(shown("device_cover"));
		assertEquals("--", reading(2));
		assertEquals(app.getString(R.string.dev_offline), host.latestToast());
	}

	@Test
	public void page0ControlsSendTheirCommands() {
		host.tap("btnSwitch");
		host.tap("btnRight"); // 确定要开启空调吗？
		host.waitSeconds(0.5);
		assertEquals(1, q1v.getInt(1));

		View dial = host.find("tem_circle");
		touch(dial, dial.getWidth() / 2f, 5); // the top of the dial: 24.6 °C
		View wind = host.find("sbWindSpeed");
		touch(wind, wind.getWidth() * 0.6f, wind.getHeight() / 2f);
		// The wind-speed slider shows its toast at once on touch, so it is read before the wait.
		assertEquals(app.getString(2131231194 + 3), host.latestToast());
		host.waitSeconds(0.5);
		// Each tap gets its own half-second wait so each command reaches the device before the
		// next one is sent.
		for (String id : new String[] { "btnHeating", "swHor", "swVer", "swHot", "swSleep", "afresh", "btnOneKey" }) {
			host.tap(id);
			host.waitSeconds(0.5);
		}
		// The dial's 24.6 °C arrives as 246, in tenths of a degree.
		assertEquals(246, q1v.getInt(1282));
		assertEquals(3, q1v.getInt(1284));
		assertEquals(1, q1v.getInt(1283)); // heat
		for (int code : new int[] { 1285, 1286, 1289, 1288, 1287, 1281 }) {
			assertEquals("code " + code, 1, q1v.getInt(code));
		}
		assertEquals(app.getString(R.string.auto_mode), text("tvMode"));
	}

	@Test
	public void dialSendsTheTemperatureInACommaDecimalLocale() {
		Locale locale = Locale.getDefault();
		// Under GERMANY the decimal separator is a comma, and the device must still receive 246;
		// finally restores the old default so later tests are not affected.
		Locale.setDefault(Locale.GERMANY);
		try {
			host.tap("btnSwitch");
			host.tap("btnRight");
			host.waitSeconds(0.5);
			View dial = host.find("tem_circle");
			touch(dial, dial.getWidth() / 2f, 5); // 24.6 °C
			host.waitSeconds(0.5);
			assertEquals(246, q1v.getInt(1282));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void page1SmartFunctionsSendTheirCommands() {
		q1v.set(1, 1);
		host.waitSeconds(0.5);
		host.tap("rbSmart");
		for (String label : new String[] { "风随人动", "光感睡眠", "无人关机", "家庭聚会" }) {
			host.tap(label);
		}
		// A single 4.5-second wait follows all four taps, long enough for every command to reach
		// the device and its reports to come back.
		host.waitSeconds(4.5);
		assertEquals(1, q1v.getInt(1295)); // wind follows the person
		assertEquals(1, q1v.getInt(1312));
		assertEquals(1, q1v.getInt(1314));
		assertEquals(1, q1v.getInt(1357));
		for (String label : new String[] { "风随人动", "光感睡眠", "无人关机", "家庭聚会" }) {
			assertTrue(label, ((CompoundButton) host.find(label)).isChecked()); // as the device reports them
		}
		assertFalse(((CompoundButton) host.find("风避人吹")).isChecked());
		host.tap("swClean");
		assertTrue(host.top() instanceof ACAirFreshActivity);
	}

	@Test
	public void deviceListSwitchesAndChecksDevices() {
		host.tap("device_select");
		// tapRow picks the list row by its visible text, here the last four digits of PB's SN.
		host.tapRow("0002");
		// Three seconds for the app to load the other device's state before its readings are
		// checked.
		host.waitSeconds(3);
		assertEquals("0002", text("tvDevice"));
		assertFalse(host.find("rbSmart").isEnabled()); // a PB has no smart functions
		assertEquals("--", reading(1)); // nor a humidity sensor

		host.tap("device_select");
		host.tap("查看"); // on the row of 0001
		host.waitSeconds(3);
		assertEquals("0001", text("tvDevice"));
		assertTrue(host.find("rbSmart").isEnabled());
		assertEquals("55", reading(1));

		host.tap("device_select");
		host.tap("ac_net");
		// In direct mode the ac_net control only shows this toast and sends nothing.
		assertEquals("直连模式下不支持联网功能", host.latestToast());
	}

	@Test
	public void backAndExitWithAndWithoutAnArriveHomeTask() throws Exception {
		host.tap("device_select");
		host.back(); // closes the list
		assertFalse(shown("ac_device_list"));

		// Any key in acsns makes back show the arrive-home dialog instead of the exit one; a null
		// value is enough for this check.
		GpsService.acsns.put(Q1V, null); // an arrive-home task is running
		host.back();
		assertEquals(app.getString(R.string.arrtask_content), text("tvMessage"));
		host.tap("btnLeft"); // keep it running in the background
		assertEquals(app.getString(R.string.backgrounf_running_for_arr), host.latestToast());
		assertTrue(GpsService.isAppLogout);
		// Back reopens the same dialog so that the other choice, cancelling the task, can be
		// tried; cancelling empties acsns.
		host.back();
		host.tap("btnRight"); // cancel it
		assertTrue(GpsService.acsns.isEmpty());

		// With acsns empty, back now asks whether to exit.
		host.back();
		assertEquals(app.getString(R.string.dialog_exit_query), text("tvMessage"));
		host.tap("btnRight");
		host.waitSeconds(1.5);
		// After exit no activity is left, the process is recorded as killed and mAcOperation is
		// null; this is why tearDown replaces a shut-down pool.
		assertEquals(null, host.top());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(null, ChiqAcApplication.get().mAcOperation);
	}
}

package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.SocketState;
import com.syvovio.aircontrol.hosts.device.XmppSide;
import com.syvovio.aircontrol.list.ACHandlingOperation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen in Remote mode (mobile data): the user logs in, the devices bound to the account
 * are away from home and answer over XMPP only (their stand-in's XMPP side alone).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRemoteTest {
	/** KFR-35GW/Q1V, KJ360F-B2M air cleaner, KC1BG box, KKCZ-1 smart socket. */
	private static final String Q1V = "ABC6003203XXXXXXXXXX0021", CLEANER = "ABC1061658XXXXXXXXXX0022",
			BOX = "ABC6003633XXXXXXXXXX0023", BOX2 = "ABC6003633XXXXXXXXXX0024", SOCKET = "ABC1062365XXXXXXXXXX0025";

	private final Context app = RuntimeEnvironment.getApplication();
	private final Map<String, AcState> devices = new LinkedHashMap<String, AcState>();
	private final List<XmppSide> sides = new ArrayList<XmppSide>();
	private AppHost host;

	@BeforeClass
	public static void server() throws Exception {
		Prosody.start();
	}

	@After
	public void tearDown() throws Exception {
		ACHandlingOperation op = ChiqAcApplication.get().mAcOperation;
		if (op != null) {
			op.disconnXmpp();
			for (int i = 0; i < 40 && op.getXmppManager().isConnected(); i++) {
				Thread.sleep(50);
			}
		}
		for (XmppSide x : sides) {
			x.stop();
		}
		Account.quit();
	}

	/** A new user with these devices bound logs in; the first device is shown. */
	private void login(String... sns) throws Exception {
		CloudHost.start();
		String user = Account.registered();
		for (String sn : sns) {
			Account.bind(user, sn);
			AcState d = devices.containsKey(sn) ? devices.get(sn) : new AcState(sn, 1);
			devices.put(sn, d);
			sides.add(new XmppSide(d).start());
		}
		host = Account.loggedIn(user);
		final ACHandlingOperation op = ChiqAcApplication.get().mAcOperation;
		Account.await(host, 15, () -> op.getXmppManager().isAuthenticated());
		for (String sn : sns) {
			op.addFriend(sn); // as the bind screen did when the device was bound
		}
		Account.await(host, 15, () -> op.getData().initialized || op.getData().ac_socSmartSocketStatus.isInitIR == 2);
		host.waitSeconds(0.5);
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private boolean shown(String id) {
		return host.find(id) != null;
	}

	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void remoteAcReservationPowerAndOffline() throws Exception {
		login(Q1V);
		AcState ac = devices.get(Q1V);
		assertEquals("远程模式", text("tvControl"));
		assertEquals("26", text("display_temp"));
		host.tap("device_select");
		host.tap("预约"); // the current device is off: a reservation instead of 查看
		assertTrue(host.top() instanceof ACArroutActivity);
		assertEquals(Q1V, host.top().getIntent().getStringExtra("arr_device_sn"));
		host.back();

		host.back(); // the list
		host.tap("btnSwitch");
		host.tap("btnRight");
		host.waitSeconds(1);
		assertEquals(1, ac.getInt(1));
		assertFalse(shown("device_cover"));

		sides.get(0).offline();
		host.waitSeconds(1);
		assertTrue(shown("device_cover"));
		assertEquals(app.getString(R.string.dev_offline), host.latestToast());
	}

	@Test
	public void airCleanerPanel() throws Exception {
		login(CLEANER);
		AcState cleaner = devices.get(CLEANER);
		assertTrue(shown("air_cleaner_layout"));
		assertEquals("25.5", text("ac_temperature")); // the cleaner's own readings
		assertEquals("55", text("ac_humity"));
		assertEquals("良", text("ac_quality"));
		assertEquals(20, ((ProgressBar) host.find("filter_notice")).getProgress()); // 300 of 1500 hours

		host.tap("aircleaner_sw");
		host.waitSeconds(1);
		assertEquals(1, cleaner.getInt(1));
		assertTrue(((CompoundButton) host.find("aircleaner_sw")).isChecked());
		for (String id : new String[] { "air_footbar_fresh", "air_footbar_sleep", "air_footbar_auto" }) {
			host.tap(id);
			host.waitSeconds(1);
		}
		assertEquals(1, cleaner.getInt(1281)); // plasma
		assertEquals(1, cleaner.getInt(1285)); // sleep
		assertEquals(1, cleaner.getInt(1284)); // auto
		assertTrue(((CompoundButton) host.find("air_footbar_fresh")).isChecked()); // as the device reported
		View speed = host.find("speedinstructions");
		touch(speed, speed.getWidth() / 2f, 1); // the top of the dial: middle speed
		host.waitSeconds(1);
		assertEquals(2, cleaner.getInt(1288));
		assertEquals("中", text("text_windspeed"));

		host.tap("air_footbar_time"); // the shut-off timer: pick 00:30 and confirm
		View minute = host.find("minute");
		long t = SystemClock.uptimeMillis();
		float y = minute.getHeight() / 2f;
		minute.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		minute.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - 30 * minute.getHeight() / 5f, 0));
		minute.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - 30 * minute.getHeight() / 5f, 0));
		host.tap("submit");
		host.waitSeconds(1);
		assertEquals(1, cleaner.getInt(1286));
		assertEquals(30, cleaner.getInt(1287));
		assertEquals("00:30", text("ac_one_time"));
		cleaner.set(1292, 600); // past the scale's top (500): the worst air
		host.waitSeconds(1);
		assertEquals("差", text("ac_quality"));
	}

	@Test
	public void kzBoxControlsByIrFrameAndKeepsItsStatePerSn() throws Exception {
		login(BOX, BOX2);
		assertEquals("0023", text("tvDevice"));
		assertEquals("--", text("tvValue")); // a box has no sensors
		host.tap("btnSwitch");
		host.tap("btnRight");
		host.waitSeconds(1);
		String frame = String.valueOf(devices.get(BOX).get(1)); // "56" T 00 C D E ... CS
		assertEquals("56", frame.substring(0, 2));
		assertEquals(0, Integer.parseInt(frame.substring(10, 12), 16) >> 6); // E7-6 00: on
		assertFalse(shown("device_cover"));
		host.tap("btnHeating");
		host.waitSeconds(1);
		frame = String.valueOf(devices.get(BOX).get(1));
		assertEquals(1, Integer.parseInt(frame.substring(8, 10), 16) >> 4 & 7); // D6-4 001: heat

		host.tap("device_select");
		host.tapRow("0024"); // a box never controlled: its defaults, off and cooling
		host.waitSeconds(2);
		assertEquals("0024", text("tvDevice"));
		assertTrue(shown("device_cover"));
		assertTrue(((CompoundButton) host.find("btnRefri")).isChecked());
		host.tap("device_select");
		host.tapRow("0023"); // back: the state saved for this SN
		host.waitSeconds(2);
		assertFalse(shown("device_cover"));
		assertTrue(((CompoundButton) host.find("btnHeating")).isChecked());
	}

	@Test
	public void smartSocketPanel() throws Exception {
		AcState d = new AcState(SOCKET, 1);
		devices.put(SOCKET, d);
		SocketState socket = d.socket;
		socket.index = 1; // the air conditioner's IR code, matched earlier
		socket.ircodeLen = 12;
		socket.ircode = "404142434445464748494A4B";
		socket.temp = "27";
		socket.lux = "300";
		login(SOCKET);
		View panel = host.top().findViewById(R.id.smart_socket_layout);
		assertTrue(panel.isShown());
		assertEquals("27", ((TextView) panel.findViewById(R.id.number1).findViewById(R.id.tvValue)).getText().toString());
		assertEquals("300", ((TextView) panel.findViewById(R.id.number3).findViewById(R.id.tvValue)).getText().toString());
		assertEquals("已关闭", text("modeState"));

		host.tap("开/关机"); // the ids of the AC panel come first; the socket panel's by their words
		host.tap("btnRight");
		host.waitSeconds(2);
		assertEquals("01", socket.acState.substring(8, 10)); // state: temperature, wind, directions, power, mode
		assertEquals("已开启", text("modeState"));
		String[][] taps = { { "制热", "10", "05" }, { "socket_high_windspeed_rb", "2", "04" },
				{ "socket_low_windderection_rb", "4", "03" } };
		for (String[] tap : taps) {
			host.tap(tap[0]);
			host.waitSeconds(1);
			int at = Integer.parseInt(tap[1]);
			assertEquals(tap[0], tap[2], socket.acState.substring(at, at + 2));
		}
		View dial = panel.findViewById(R.id.tem_circle);
		touch(dial, dial.getWidth() / 2f, 5); // the top of the dial
		host.waitSeconds(1);
		assertEquals("18", socket.acState.substring(0, 2)); // 24 °C
		host.tap("led");
		host.waitSeconds(1);
		assertEquals(4, socket.ledMode); // off
	}
}

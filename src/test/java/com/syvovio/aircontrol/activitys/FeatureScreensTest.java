package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.model.RequestBindDevicesObject;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.list.ACHandlingOperation;
import com.syvovio.aircontrol.tools.DiscernTargetInfo;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.widges.DynamicAreaRoundView;

import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The feature screens against the stand-in air conditioner, in Local or Net mode (the device found
 * on the LAN) and in Remote mode (the user's device list from the cloud, the device over XMPP); the
 * device is loaded as the home screen does, and each screen is opened from the settings list or by
 * its intent, as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {
	private static final String SN = StandInAc.DEFAULT_SN;
	/** Material code 1061658 is the KJ360F-B2M air cleaner. */
	private static final String CLEANER = "ABC1061658XXXXXXXXXX0008";
	private StandInAc standIn;
	private AcState ac;
	private AppHost host;
	private final Context app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		Prosody.start();
	}

	@Before
	public void setUp() throws Exception {
		CloudHost.start(); // home's update check
		standIn = new StandInAc(SN).start();
		ac = standIn.device(SN);
	}

	/** Starts the app on the device's hotspot: the splash finds the device and home loads it. */
	private void home() throws Exception {
		host = new AppHost();
		AppHost.joinWifi(SN); // the device's hotspot (named by its SN): Local
		host.launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ChiqAcApplication.get().mAcOperation.getData().initialized;
			}
		});
		assertTrue(host.top() instanceof ACMainActivity);
	}

	/**
	 * On the mobile network (Remote): the user's device list from the cloud logs the app in to XMPP,
	 * and the device is chosen from it, as home's device list does.
	 */
	private void loadRemote(String sn) throws Exception {
		if (!sn.equals(SN)) {
			standIn.stop();
			standIn = null;
			for (int i = 0; standIn == null; i++) {
				try {
					standIn = new StandInAc(sn).start();
				} catch (BindException e) {
					assertTrue(i < 40);
					Thread.sleep(50);
				}
			}
			ac = standIn.device(sn);
		}
		String user = Account.registered();
		Account.bind(user, sn);
		PreferencesService.setString("username", user);
		PreferencesService.setString("password", Account.PASSWORD);
		host = new AppHost();
		final ACHandlingOperation op = ChiqAcApplication.get().mAcOperation;
		RequestBindDevicesObject request = new RequestBindDevicesObject();
		request.phone.userid = user;
		// The reply goes to the operation's own handler, so the wait below watches that
		// operation's XMPP login and groups.
		AsyncTaskManager.getInstance().getBindDevice(6, request, op.getHandler());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return op.getXmppManager().isAuthenticated() && op.getGroups() != null;
			}
		});
		// The first remote device is the one just bound, since this fresh user has exactly one
		// bound device.
		op.onCheckDevice(op.getRemoteDeviceList().get(0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return op.getData().initialized;
			}
		});
	}

	@After
	public void tearDown() {
		ChiqAcApplication.get().mAcOperation.disconnXmpp();
		Account.quit();
		standIn.stop();
		CloudHost.stop();
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 60 times at 0.25 s, about 15 s of app time, then asserts once more with the
		// screen's description as the failure message.
		for (int i = 0; i < 60 && !condition.call(); i++) {
			host.waitSeconds(0.25);
		}
		assertTrue(host.describe(), condition.call());
	}

	private void waitFor(final int code, final Object value) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(ac.get(code));
			}
		});
	}

	/** Opens the settings list (home's button, or its intent without home), scrolls to the row and taps it. */
	private void openSetting(String row) {
		// The home screen's settings button exists only while home is shown; screens reached
		// without home start the settings activity directly.
		if (host.find("ivSetting") != null) {
			host.tap("ivSetting");
		} else {
			host.start(new Intent(app, ACSettingActivity.class));
		}
		ListView list = (ListView) host.find("lvMain");
		// Rows outside the visible part of the list have no view, so the selection moves one
		// position at a time until the row appears or the list ends.
		for (int i = 0; host.find(row) == null && i < list.getCount(); i++) {
			list.setSelection(i);
			host.waitSeconds(0.05);
		}
		host.tapRow(row);
	}

	/** A finger's tap (down, up), so the view sees itself pressed as on a device. */
	private void press(View v, float x, float y) {
		// Down at time 0 and up at 50 ms at the same point, so the view receives both halves of a
		// tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	/** Drags the dialog's wheel up a pixel at a time until it shows the item, then lets go. */
	private void turn(int wheelId, int item) {
		WheelView w = (WheelView) host.dialog().findViewById(wheelId);
		// Starts far down and moves up: 20 px on the first move, then 1 px per move, with event
		// times 100 ms apart, until the wheel shows the wanted item.
		float y = 5000;
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (long t = 100; w.getCurrentItem() != item; t += 100) {
			y -= t == 100 ? 20 : 1;
			w.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		w.dispatchTouchEvent(MotionEvent.obtain(0, 1000000, MotionEvent.ACTION_UP, 10, y, 0));
		host.settle();
	}

	private String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@SuppressWarnings("unchecked")
	private List<DiscernTargetInfo> people() throws Exception {
		// The radar keeps the people it draws in a private field, which is read here by reflection
		// from the discen_people view.
		Field people = DynamicAreaRoundView.class.getDeclaredField("discernTargetInfos");
		people.setAccessible(true);
		return (List<DiscernTargetInfo>) people.get(host.find("discen_people"));
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	@Test
	public void powerOnTimerIsSwitchedSetSentAndKept() throws Exception {
		home();
		openSetting("定时开关机");
		assertTrue(host.top() instanceof ACTimingActivity);
		host.tap("timing_check");
		waitFor(1291, 1);
		host.tapRow("开机时间");
		((WheelView) host.dialog().findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) host.dialog().findViewById(R.id.minute)).setCurrentItem(30);
		host.tap("ok");
		// The value expected once hour item 7 and minute item 30 are confirmed; the screen also
		// keeps the time as the text 7:30 under SN plus poweron in the timer preferences.
		waitFor(1292, 0x071E00);
		assertEquals("7:30", app.getSharedPreferences("timer", 0).getString(SN + "poweron", null));
		host.tap("timing_check");
		waitFor(1291, 0);
	}

	@Test
	public void reservationPowersOnLaterCancelsAndSwitchesNow() throws Exception {
		home();
		host.start(new Intent(app, ACArroutActivity.class).putExtra("arr_device_sn", SN).putExtra("arr_device_power", false));
		host.tap("ivRight");
		((com.syvovio.aircontrol.widges.SeekArc) host.find("seekArc")).setProgress(30);
		host.tap("预约开启");
		waitFor(1291, 1);
		// the time left, from the on-time the device reports back
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Either 29 or 30 is accepted, since a minute may pass between setting arc
				// progress 30 and the device reporting its on-time back.
				return text("texthint").matches("空调将在(29|30)分钟后开启");
			}
		});
		host.tap("取消预约");
		waitFor(1291, 0);
		host.waitSeconds(0.5);
		assertEquals("预约已取消", host.latestToast());
		host.tap("开启空调");
		waitFor(1, 1);
		host.waitSeconds(0.5);
		host.tap("arr_close_now");
		waitFor(1, 0);
	}

	@Test
	public void childWindowIsSentAndABadOneRefused() throws Exception {
		home();
		openSetting("童锁设置");
		host.tap("child_app_remind");
		// In Local mode the remote reminder is refused, and the no-reminder choice stays checked.
		assertEquals("非远程模式下选择无效", host.latestToast());
		assertTrue(((RadioButton) host.find("child_no_remind")).isChecked());
		host.tap("starting_setting");
		turn(R.id.hour, 8);
		host.tap("ok");
		// A start of 08:00 against the untouched 00:00 end is refused, and the start still shows
		// 00:00.
		assertEquals("结束时间不能早于开始时间", host.latestToast());
		assertEquals("00:00", text("starting_setting"));
		host.tap("ending_setting");
		turn(R.id.hour, 20);
		host.tap("ok");
		// Once the end is 20:00, both window values are sent: the end value is awaited and the
		// start value is then read directly.
		waitFor(1320, 0x140002);
		assertEquals(0x080002, ac.get(1319));
		assertEquals("(08:00)", text("starting_setting"));
		assertEquals("(20:00)", text("ending_setting"));
	}

	@Test
	public void filterStateShownRateAndStyleSent() throws Exception {
		ac.set(1361, 2);
		home();
		openSetting("滤网管理");
		assertEquals("需清理", text("tvStatus"));
		host.tap("rbWeek");
		waitFor(1360, 168);
		host.tap("rbApp");
		waitFor(1359, 1);
	}

	@Test
	public void voiceSwitchTypeAndVolumeSent() throws Exception {
		home();
		openSetting("语音控制");
		View toggle = host.find("voice_switch");
		press(toggle, 5, 5);
		waitFor(1396, 1);
		host.waitSeconds(0.5);
		host.tap("voice_type_layout");
		// The voice type list is in a popup window, reached through the application's shadow;
		// clicking item 1 must make the device hold child.
		ListView types = (ListView) shadowOf((Application) app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.voice_type_list);
		types.performItemClick(null, 1, 1);
		waitFor(1393, "child");
		host.tap("volume_max");
		waitFor(1395, 63);
	}

	@Test
	public void dynamicRegionSwitchedTargetSetAndPeopleShown() throws Exception {
		home();
		// Set before the radar opens, so the scan it shows holds one person at angle 40.
		ac.set(1369, "{\"people\":[{\"id\":1,\"angle\":40,\"length\":2.5,\"temp\":36}]}");
		host.tap("btnDynamic");
		host.tap("dynamic_temp_setting"); // the first time, the guide
		host.tap("swOpen");
		waitFor(1355, 1);
		host.waitSeconds(1.5);
		assertEquals("正在扫描", text("show_state"));
		assertEquals(40, people().get(0).getAngle());
		View radar = host.find("discen_people");
		// below the radar's centre (50 px down at this bitmap scale): 50 degrees, mirrored to 54 on this wall unit
		press(radar, radar.getWidth() / 2, 100);
		SeekBar slider = (SeekBar) host.find("sbDegree");
		slider.setProgress(16);
		// Calling setProgress does not end a drag, so the listener's stop-tracking call is made by
		// hand to send the chosen setting.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		waitFor(1347, 2);
		assertEquals(54, ac.get(1345));
		host.tap("ivAdd");
		waitFor(1347, 1);
	}

	@Test
	public void radarTouchSetsTheTargetInACommaDecimalLocale() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			home();
			// The comma-decimal locale is set after home has loaded and is restored in finally, so
			// later tests keep the default locale.
			Locale.setDefault(Locale.GERMANY);
			host.tap("btnDynamic");
			host.tap("dynamic_temp_setting");
			host.tap("swOpen");
			waitFor(1355, 1);
			View radar = host.find("discen_people");
			press(radar, radar.getWidth() / 2, 100); // 50 degrees, mirrored to 54
			SeekBar slider = (SeekBar) host.find("sbDegree");
			slider.setProgress(16);
			shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
			waitFor(1347, 2);
			// The same 54 as in the default locale shows that the sent angle does not depend on
			// the decimal separator.
			assertEquals(54, ac.get(1345));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void airCleanAutoFreshAndPmLimitSent() throws Exception {
		home();
		host.tap("ivSetting");
		host.tap("btnAirCleanSet");
		host.check("swClean");
		waitFor(1352, 1);
		host.tap("rbSerious");
		waitFor(1362, 4);
		assertNotNull(host.dialog());
	}

	@Test
	public void airFreshShowsCityAndPmThenSetsAutoFreshAndLimit() throws Exception {
		CloudHost.start().device(SN, "4008111666");
		post("/hookservice/api/setACLocal", "{\"phone\":{\"city\":\"北京\",\"sn\":\"" + SN + "\"}}");
		host = new AppHost();
		AppHost.joinWifi("home"); // another network: Net
		host.settle();
		final ACHandlingOperation op = ChiqAcApplication.get().mAcOperation;
		// With home not started, the test waits for the device to be found and then asks for its
		// status itself before opening the screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return op.getAvailableDeviceList().size() > 0;
			}
		});
		op.initialAcStatus();
		host.start(new Intent(app, ACAirFreshActivity.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The city's PM figure arrives in the background, so the screen counts as ready
				// once that text is all digits.
				return text("city_air_pm2").matches("\\d+");
			}
		});
		assertEquals("北京", text("city_name"));
		host.check("swClean");
		waitFor(1352, 1);
		host.tap("rbWeight");
		waitFor(1362, 3);
		assertEquals("重度污染", text("pollute_limit"));
	}

	@Test
	public void remoteChildReminderTypeIsSentKeptAndHeeded() throws Exception {
		loadRemote(SN);
		openSetting("童锁设置");
		// Chosen in Remote mode, so the value reaches the device, whereas Local mode refused it.
		host.tap("child_msg_remind");
		waitFor(1350, 2);
		// A child warning pushed over XMPP raises a dialog while message reminders are on, and
		// raises none once they are off.
		standIn.xmpp(SN).childWarning();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.dialog() != null;
			}
		});
		host.tap("我知道了");
		host.tap("child_no_remind");
		waitFor(1350, 0);
		standIn.xmpp(SN).childWarning();
		host.waitSeconds(1);
		assertNull(host.dialog());
	}

	@Test
	public void remoteRadarShowsThePeopleTheDeviceScans() throws Exception {
		// Preset, so the device already reports an active scan with one person when the remote app
		// loads it.
		ac.set(1355, 1);
		ac.set(1369, "[{\"id\":1,\"angle\":40,\"length\":2.5,\"temp\":36}]");
		loadRemote(SN);
		host.start(new Intent(app, ACDynamicRegion.class));
		assertEquals("正在扫描", text("show_state"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !people().isEmpty();
			}
		});
		assertEquals(40, people().get(0).getAngle());
	}

	@Test
	public void airCleanerFilterStyleGoesOverHttp() throws Exception {
		loadRemote(CLEANER);
		openSetting("滤网管理");
		host.waitSeconds(0.5);
		assertEquals("滤网干净", text("tvStatus"));
		host.tap("rbApp");
		host.waitSeconds(0.5);
		assertTrue(PreferencesService.getBoolean("isNeedNotice", false));
		String user = PreferencesService.getInfo("username");
		// The choice must also be stored by the cloud's air-clean service, so it is read back over
		// HTTP.
		assertTrue(post("/airclean/business/alert/getalert", "{\"userid\":\"" + user + "\",\"sn\":\"" + CLEANER + "\"}")
				.contains("\"noticeway\":2"));
	}

	@Test
	public void remoteVoiceSwitchTypeAndVolume() throws Exception {
		loadRemote(SN);
		openSetting("语音控制");
		press(host.find("voice_switch"), 5, 5);
		waitFor(1396, 1);
		// The type row is awaited before tapping, because it may not be found until after the
		// switch has been turned on.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.find("voice_type_layout") != null;
			}
		});
		host.tap("voice_type_layout");
		((ListView) shadowOf((Application) app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.voice_type_list)).performItemClick(null, 1, 1);
		waitFor(1393, "child");
		host.tap("volume_silence");
		waitFor(1395, 0);
		host.waitSeconds(0.5);
		// The type sent as child is shown as 儿童.
		assertEquals("儿童", text("voice_type"));
	}
}

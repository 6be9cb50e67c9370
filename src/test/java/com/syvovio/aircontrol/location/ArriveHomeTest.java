package com.syvovio.aircontrol.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.activitys.ACArroutActivity;
import com.syvovio.aircontrol.activitys.ACMainActivity;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.net.GpsService;
import com.syvovio.aircontrol.tools.PreferencesService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "Open the AC when I get home": the distance to home, a walking route that gives the range
 * (ten minutes at its speed), the queued device, and the GPS service that follows the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ArriveHomeTest {
	private static final String SN = "ABC6003203XXXXXXXXXX0005";
	private static final String USER = "13800000013";

	@BeforeClass
	public static void server() throws Exception {
		Prosody.start();
	}

	private StandInAc standIn;
	private AppHost host;

	@After
	public void tearDown() {
		host.quit();
		standIn.stop();
		System.clearProperty("aircontrol.location.lat");
	}

	@Test
	public void walkingHomeOpensTheQueuedDeviceWithinTenMinutes() throws Exception {
		CloudHost.start().device(SN, "4008111666");
		standIn = new StandInAc(SN).start(); // off
		Cloud.post("saveCabGPS", "{\"phone\":{\"username\":\"" + USER + "\",\"gpslon\":116.404,\"gpslat\":39.915}}");
		PreferencesService.setPreferences("username", USER);
		PreferencesService.setString("password", "secret");
		PreferencesService.setBoolean("login", true);
		System.setProperty("aircontrol.location.lat", "39.935"); // 2.22 km north of home
		Context app = RuntimeEnvironment.getApplication();
		host = new AppHost().start(new Intent(app, ACMainActivity.class));
		for (int i = 0; i < 40 && !ChiqAcApplication.get().mAcOperation.isXmppAvailable(); i++) {
			host.waitSeconds(0.25);
		}
		assertEquals(39915000, PreferencesService.getInt("lat")); // home, fetched by the home screen

		// as the home screen's device list does for a device that is off (arrDevice)
		host.start(new Intent(app, ACArroutActivity.class).putExtra("arr_device_sn", SN).putExtra("arr_device_power", false));
		assertEquals("2.22KM", ((TextView) host.find("distance_from_home")).getText().toString());
		host.tap("arr_right_now");
		host.tap("步行");
		host.waitSeconds(0.2);
		assertEquals("取消预约", ((TextView) host.find("arr_right_now")).getText().toString());
		assertTrue(GpsService.acsns.containsKey(SN));

		host.waitSeconds(11); // the service starts 10 s after the route was found
		assertTrue(host.top() instanceof ACArroutActivity);
		// 700 m from home: inside 10 minutes of walking at 5 km/h (833 m)
		System.setProperty("aircontrol.location.lat", "39.9213");
		host.waitSeconds(2);
		assertTrue(host.describe(), host.top() instanceof ACMainActivity);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertTrue(GpsService.acsns.isEmpty());
		for (int i = 0; i < 40 && standIn.device(SN).getInt(1) == 0; i++) {
			host.waitSeconds(0.1);
		}
		assertEquals(1, standIn.device(SN).getInt(1)); // the gpsorder reached the device: it is on
	}
}

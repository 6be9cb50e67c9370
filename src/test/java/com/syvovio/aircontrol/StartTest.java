/*
 * Checks where the app goes after its splash for each connectivity case. The helper connect sets
 * the shadow connectivity and Wi-Fi state and broadcasts the change, so
 * ACHandling.currentWorkModel4Mobile is already decided before launch. Wi-Fi whose SSID is the
 * device serial gives Local: the app opens the home screen if a StandInAc answers, and otherwise
 * opens login and clears autoLogin. Mobile data gives Remote: login opens and autoLogin is kept.
 * No network gives WifiError or MobileError, depending on whether Wi-Fi is enabled, and shows a
 * warning whose buttons open the settings or exit.
 */
package com.syvovio.aircontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.syvovio.aircontrol.activitys.ACLoginActivity;
import com.syvovio.aircontrol.activitys.ACMainActivity;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.tools.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The start: the splash plays, then the app routes on the work model that connectivity gives. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Connects the phone (type -1: nothing) and tells the app, as the system's broadcast does. */
	private void connect(int type, String ssid, boolean wifiEnabled) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type sets no active network; otherwise a connected network of that type is
		// set.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID is what the app compares with the device serial to pick the work model.
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
		wm.setWifiEnabled(wifiEnabled);
		// The broadcast is sent and the main looper run, so the app's receiver has updated the
		// work model before the caller's assertions.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void localWithADeviceFoundOpensTheHomeScreen() throws Exception {
		StandInAc ac = new StandInAc(StandInAc.DEFAULT_SN).start();
		try {
			// Joining Wi-Fi named after DEFAULT_SN is what makes the work model Local.
			connect(ConnectivityManager.TYPE_WIFI, StandInAc.DEFAULT_SN, true);
			assertEquals(AcWorkModel.Local, ACHandling.currentWorkModel4Mobile);
			AppHost host = new AppHost();
			// the application binds the LAN service as it starts; the device answers before the splash ends
			for (int i = 0; i < 100 && !ChiqAcApplication.get().isDeviceAdd(); i++) {
				host.waitSeconds(0.1);
			}
			host.launch();
			host.waitSeconds(3);
			assertTrue(host.top() instanceof ACMainActivity);
			// the home screen goes on to load the device: let it, then end the app's services
			for (int i = 0; i < 40 && !ChiqAcApplication.get().mAcOperation.getData().initialized; i++) {
				host.waitSeconds(0.25);
			}
			// quit ends the app's services so the test does not leave them running.
			host.quit();
		} finally {
			// The device is stopped even when an assertion fails, so it does not outlive the test.
			ac.stop();
		}
	}

	@Test
	public void localWithNoDeviceOpensLoginAndClearsAutoLogin() {
		PreferencesService.putBoolean("autoLogin", true);
		connect(ConnectivityManager.TYPE_WIFI, StandInAc.DEFAULT_SN, true);
		AppHost host = new AppHost().launch();
		host.waitSeconds(3);
		assertTrue(host.top() instanceof ACLoginActivity);
		// The default read here is true, so getting false shows the flag was actually cleared, not
		// just missing.
		assertFalse(PreferencesService.getBoolean("autoLogin", true));
	}

	@Test
	public void remoteOpensLogin() {
		connect(ConnectivityManager.TYPE_MOBILE, "", false);
		assertEquals(AcWorkModel.Remote, ACHandling.currentWorkModel4Mobile);
		PreferencesService.putBoolean("autoLogin", true);
		AppHost host = new AppHost().launch();
		host.waitSeconds(3);
		assertTrue(host.top() instanceof ACLoginActivity);
		// The default read here is false, so getting true shows the flag was kept.
		assertTrue(PreferencesService.getBoolean("autoLogin", false));
	}

	@Test
	public void noNetworkWarnsAndItsButtonsOpenSettingsOrExit() {
		connect(-1, "", true);
		// Wi-Fi is enabled but there is no active network, which gives WifiError.
		assertEquals(AcWorkModel.WifiError, ACHandling.currentWorkModel4Mobile);
		AppHost host = new AppHost().launch();
		host.waitSeconds(3);
		AlertDialog dialog = (AlertDialog) host.dialog();
		assertEquals(app.getString(R.string.wifi_opened_but_not_available),
				shadowOf(dialog).getMessage().toString());
		host.tap(app.getString(R.string.share_confirm));
		// The confirm button launches the system settings, which the host records in outside, and
		// the app's screens close.
		assertEquals(Settings.ACTION_SETTINGS, host.outside.get(0).getAction());
		assertEquals(null, host.top());

		connect(-1, "", false);
		// With Wi-Fi disabled as well, the model becomes MobileError, and that dialog offers an
		// exit button.
		assertEquals(AcWorkModel.MobileError, ACHandling.currentWorkModel4Mobile);
		host = new AppHost().launch();
		host.waitSeconds(3);
		host.tap(app.getString(R.string.exit));
		assertEquals(null, host.top());
	}
}

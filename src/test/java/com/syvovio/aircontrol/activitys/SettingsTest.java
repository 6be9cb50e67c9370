package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.tools.PreferencesService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The settings menu and the screens it opens, after login in Remote mode, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the whole menu on one screen
public class SettingsTest {
	private static final String PKG = "com.syvovio.aircontrol";
	private CloudHost cloud;
	private AppHost host;

	@BeforeClass
	public static void servers() throws Exception {
		Prosody.start();
	}

	@Before
	public void setUp() throws Exception {
		cloud = CloudHost.start();
		PreferencesService.clear();
		cloud.publish(PKG, "1.0", "1", "aircontrol-1.0.apk", new byte[] { 1 }); // the version the app has
		host = Account.loggedIn(Account.registered());
		host.tap("ivSetting");
	}

	@After
	public void tearDown() {
		cloud.publish(PKG, "1.0", "1", "aircontrol-1.0.apk", new byte[] { 1 });
		Account.quit();
	}

	private void awaitToast(String text) {
		Account.await(host, 5, () -> text.equals(host.latestToast()));
		ShadowToast.reset();
	}

	@Test
	public void feedbackIsSent() {
		host.tapRow("意见反馈");
		host.type("etFeedBack", "风太小");
		host.tap("btnFeedback");
		awaitToast(ChiqAcApplication.get().getString(R.string.thankforyoutback));
		assertTrue(host.top() instanceof ACSettingActivity);
	}

	@Test
	public void appUpdateCheckSaysUpToDateThenOffersTheNewerPackage() {
		host.tapRow("系统信息");
		host.tap("btnUpdate");
		awaitToast("恭喜！已是最新版本!");
		cloud.publish(PKG, "1.1", "1", "aircontrol-1.1.apk", new byte[] { 1, 2, 3 });
		host.tap("btnUpdate");
		Account.await(host, 5, () -> host.find("发现更高版本1.1") != null);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		host.tap("立即更新");
		java.io.File apk = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "download/CHiQAirControl1.1.apk");
		Account.await(host, 5, () -> apk.length() == 3);
	}

	@Test
	public void cityAndAirCleanButtonsOpenTheirScreens() {
		host.tap("btnCitySet");
		assertTrue(host.top() instanceof ACCityActivity);
		host.tap("ivBack");
		host.tap("btnAirCleanSet");
		assertTrue(host.top() instanceof ACAirCleanActivity);
	}
}

/*
 * Drives the settings menu and the screens it opens through AppHost, against a cloud started for
 * each test and an XMPP server started once for the class. Each test calls open, which registers
 * and logs in an account bound to one SN and starts that device's XMPP side. It then waits for the
 * app's ACHandlingOperation to see the device online, selects it and taps the settings icon.
 * Checks then read the screen, the toasts, the device's property values or the local database.
 * tearDown undoes what open and the update tests leave behind before the next test.
 */
package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.model.FaultInfo;
import com.syvovio.aircontrol.db.DatabaseHelper;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.XmppSide;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.ACHandlingOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings menu and the screens it opens, in Remote mode: the user logs in and chooses a bound
 * device that is online over XMPP (the stand-in device's XMPP side only: on mobile data the phone
 * does not reach the home LAN).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the whole menu on one screen
public class SettingsTest {
	/**
	 * Used both as the package name asked of PackageManager and as the key under which the app's
	 * own package is published to the cloud.
	 */
	private static final String PKG = "com.syvovio.aircontrol";
	/** Material code 6003203: KFR-35GW/Q1V, an air conditioner. */
	private static final String AC_SN = "ABC6003203XXXXXXXXXX0105";
	/** Material code 1061658: an air cleaner (B2M). */
	private static final String CLEANER_SN = "ABC1061658XXXXXXXXXX0106";
	private CloudHost cloud;
	/**
	 * Holds the device's property values; assertions read it by number, as in device.get(1327),
	 * after the app has written or read them.
	 */
	private AcState device;
	/**
	 * Kept so tearDown can stop it; it stays null when a test fails before open reaches it.
	 */
	private XmppSide xmpp;
	private AppHost host;

	/**
	 * Runs once for the whole class, before any setUp; nothing in this class stops it.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		Prosody.start();
	}

	@Before
	public void setUp() throws Exception {
		// A new cloud for each test, so published packages, faults and reminders start from what
		// setUp publishes.
		cloud = CloudHost.start();
		cloud.publish(PKG, "1.0", "1", "aircontrol-1.0.apk", new byte[] { 1 }); // the version the app has
	}

	@After
	public void tearDown() {
		// Publishes 1.0 again, as setUp does, after tests that publish a 1.1 package for the app.
		cloud.publish(PKG, "1.0", "1", "aircontrol-1.0.apk", new byte[] { 1 });
		if (xmpp != null) {
			xmpp.stop();
		}
		Account.quit();
	}

	/** Logs in, chooses the bound device in the home screen's device list, opens the settings. */
	private void open(String sn) throws Exception {
		// The order matters: the SN is bound to the account before the device's XMPP side starts
		// and before the login that lists it.
		String phone = Account.registered();
		Account.bind(phone, sn);
		device = new AcState(sn, 1);
		xmpp = new XmppSide(device).start();
		host = Account.loggedIn(phone);
		ACHandlingOperation op = ChiqAcApplication.get().mAcOperation;
		// addFriend needs an authenticated XMPP session, so this waits for one first, with a limit
		// of 10.
		Account.await(host, 10, () -> op.getXmppManager().isAuthenticated());
		op.addFriend(sn); // as the add-device screens do when they bind it
		// Waits for the first remote device's status to turn true, meaning it is reported online;
		// a device that never comes online fails here.
		Account.await(host, 10, () -> op.getRemoteDeviceList().get(0).status);
		host.tap("device_select");
		// Rows are found by the SN's last four characters:
		// "ABC6003203XXXXXXXXXX0105".substring(20) gives "0105".
		host.tapRow(sn.substring(20));
		// The settings icon is tapped only once the data pool is initialized and no loading dialog
		// covers the screen.
		Account.await(host, 10, () -> op.getData().initialized && host.dialog() == null);
		host.tap("ivSetting");
	}

	private void awaitToast(String text) {
		Account.await(host, 5, () -> text.equals(host.latestToast()));
		// Clears the recorded toasts so a later awaitToast cannot match this same toast again.
		ShadowToast.reset();
	}

	private void leave() {
		// Presses back at most three times until the settings screen is on top again. Before each
		// press it waits up to 25 × 0.2 = 5 seconds for the current screen's dialog to close.
		for (int i = 0; i < 3 && !(host.top() instanceof ACSettingActivity); i++) {
			for (int w = 0; w < 25 && host.dialog() != null; w++) { // a screen's own loading dialog
				host.waitSeconds(0.2);
			}
			host.back();
		}
		// host.describe() is the failure message, so a screen that will not close is named in the
		// report.
		assertTrue(host.describe(), host.top() instanceof ACSettingActivity);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) host.find("lvMain");
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Section headers carry tvSection and item rows carry tv1, so the list returned mixes
			// both, in screen order. Only rows that are laid out are read, which is why the class
			// runs at 1200dp height.
			View text = row.findViewById(R.id.tvSection) != null ? row.findViewById(R.id.tvSection) : row.findViewById(R.id.tv1);
			rows.add(((TextView) text).getText().toString());
		}
		return rows;
	}

	@Test
	public void airConditionerRowsEachOpenTheirScreen() throws Exception {
		open(AC_SN);
		// Pairs of a row label or button id and the screen class expected on top after tapping it;
		// null marks a row that only shows the remote-not-supported toast.
		Object[] rows = { "个人信息", ACPersonInfoActivity.class, "设备管理", ACDeviceManageActivity.class, "定时开关机",
				ACTimingActivity.class, "童锁设置", ACChildProtectionActivity.class, "滤网管理", ACFilterNetActivity.class,
				"语音控制", ACVoiceControlActivity.class, "网络设置", null, "设备热点密码", null, "家庭位置",
				ACHomeLocationActivity.class, "所在城市", ACCityActivity.class, "信息中心", ACInfoCenterActivity.class,
				"快捷连接", FastConnectListActivity.class, "意见反馈", AcFeedBackActivity.class, "系统信息",
				ACSystemInfoActivity.class, "btnCitySet", ACCityActivity.class, "btnAirCleanSet", ACAirCleanActivity.class };
		assertEquals(List.of("账户", "个人信息", "设备管理", "空调设置", "定时开关机", "童锁设置", "滤网管理", "语音控制", "网络与位置",
				"网络设置", "设备热点密码", "家庭位置", "所在城市", "其他", "信息中心", "快捷连接", "意见反馈", "系统信息"), rows());
		for (int i = 0; i < rows.length; i += 2) {
			String row = (String) rows[i];
			// Entries starting with "btn" are view ids, tapped directly; the others are row
			// labels.
			if (row.startsWith("btn")) {
				host.tap(row);
			} else {
				host.tapRow(row);
			}
			if (rows[i + 1] == null) { // not over the cloud
				awaitToast(ChiqAcApplication.get().getString(R.string.remote_no_support));
			} else {
				// The row label is the failure message, so a wrong screen names the row that
				// opened it.
				assertEquals(row, rows[i + 1], host.top().getClass());
				leave();
			}
		}
	}

	@Test
	public void airCleanerHasItsOwnRows() throws Exception {
		open(CLEANER_SN);
		// An air cleaner SN gives a shorter menu than the air conditioner in the test above, with
		// its own settings section.
		assertEquals(List.of("账户", "个人信息", "设备管理", "净化器设置", "定时开关机", "滤网管理", "其他", "快捷连接", "意见反馈",
				"系统信息"), rows());
	}

	private String shown(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	@Test
	public void systemInfoShowsAppVersionModelSnAndFirmware() throws Exception {
		open(AC_SN);
		host.tapRow("系统信息");
		// The version shown is "V" followed by the installed package's versionName.
		assertEquals("V" + ChiqAcApplication.get().getPackageManager().getPackageInfo(PKG, 0).versionName,
				shown("tvVersion"));
		assertEquals("KFR-35GW/Q1V", shown("tvDevice"));
		assertEquals(AC_SN, shown("tvCode"));
		assertEquals(device.get(1327), shown("tvDeviceversion")); // the SOC version the device reports
	}

	@Test
	public void feedbackIsSent() throws Exception {
		open(AC_SN);
		host.tapRow("意见反馈");
		host.type("etFeedBack", "风太小");
		host.tap("btnFeedback");
		awaitToast(ChiqAcApplication.get().getString(R.string.thankforyoutback));
		assertTrue(host.top() instanceof ACSettingActivity);
	}

	@Test
	public void appUpdateCheckSaysUpToDateThenOffersTheNewerPackage() throws Exception {
		open(AC_SN);
		host.tapRow("系统信息");
		host.tap("btnUpdate");
		// Only 1.0 is published at this point, so the first check reports the app as up to date.
		awaitToast("恭喜！已是最新版本!");
		cloud.publish(PKG, "1.1", "1", "aircontrol-1.1.apk", new byte[] { 1, 2, 3 });
		host.tap("btnUpdate");
		Account.await(host, 5, () -> host.find("发现更高版本1.1") != null);
		// With external storage mounted the download goes ahead; the 3-byte file matches the three
		// bytes published for 1.1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host.tap("立即更新");
		File apk = new File(Environment.getExternalStorageDirectory(), "download/CHiQAirControl1.1.apk");
		Account.await(host, 5, () -> apk.length() == 3);
	}

	@Test
	public void appUpdateWithoutStorageSaysTheDownloadFailed() throws Exception {
		open(AC_SN);
		cloud.publish(PKG, "1.1", "1", "aircontrol-1.1.apk", new byte[] { 1, 2, 3 });
		host.tapRow("系统信息");
		host.tap("btnUpdate");
		Account.await(host, 5, () -> host.find("发现更高版本1.1") != null);
		// With storage removed, tapping the update button ends in the download-failed toast rather
		// than a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		host.tap("立即更新");
		awaitToast("下载失败");
	}

	@Test
	public void deviceFirmwareOfferSendsItsUrlToTheDevice() throws Exception {
		open(AC_SN);
		// Firmware is published under the device type taken from the SN, not under the app's
		// package name.
		String model = ACHandling.getDeviceTypeFromSn(AC_SN);
		cloud.publish(model, "2.0", "1", "fw-2.0.bin", new byte[] { 9 });
		host.tapRow("系统信息");
		host.tap("btnDeviceUpdate");
		String ok = ChiqAcApplication.get().getString(R.string.dialog_ok);
		Account.await(host, 5, () -> host.find(ok) != null);
		host.tap(ok);
		// The device receives the firmware file's URL in property 1537, under the cloud's
		// /whiteupdate/files/ path.
		Account.await(host, 5, () -> String.valueOf(device.get(1537)).endsWith("/whiteupdate/files/fw-2.0.bin"));
	}

	@Test
	public void infoCenterFetchesFaultsAndRemindersIntoTheLocalDb() throws Exception {
		open(AC_SN);
		cloud.fault(AC_SN, "0x534", "0x6");
		cloud.remind(AC_SN, "restrainer", "ac0x0551", "1");
		host.tapRow("信息中心");
		// Opening the info center fetches both entries from the cloud; this waits until both are
		// stored for this SN.
		Account.await(host, 10, () -> DatabaseHelper.getInstance(host.top()).getInfosFromDB(AC_SN).size() == 2);
		List<FaultInfo> stored = DatabaseHelper.getInstance(host.top()).getInfosFromDB(AC_SN);
		// The fault is stored first, then the filter reminder, each with the app's own message
		// text.
		assertEquals(ChiqAcApplication.get().getString(R.string.indoor_dev_error), stored.get(0).text);
		assertEquals(ChiqAcApplication.get().getString(R.string.filter_remind), stored.get(1).text);
		assertTrue(host.find(ChiqAcApplication.get().getString(R.string.filter_remind)) != null);
	}

	@Test
	public void infoCenterKeepsAReminderOfAnotherValue() throws Exception {
		String sn = "ABC6003203XXXXXXXXXX0107"; // its own rows in the app's one database
		open(sn);
		cloud.remind(sn, "restrainer", "ac0x0551", "3"); // stored without a title
		host.tapRow("信息中心");
		Account.await(host, 10, () -> DatabaseHelper.getInstance(host.top()).getInfosFromDB(sn).size() == 1);
		// A reminder with value "3" is still stored, with type "smartmsg".
		assertEquals("smartmsg", DatabaseHelper.getInstance(host.top()).getInfosFromDB(sn).get(0).type);
	}
}

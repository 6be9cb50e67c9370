package com.syvovio.aircontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACLoginActivity;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.data.model.RequestBindDevicesObject;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.hosts.device.XmppSide;
import com.syvovio.aircontrol.list.ACHandlingOperation;
import com.syvovio.aircontrol.tools.JsonHelper;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Remote mode as the app runs it, against prosody, the cloud stand-in and the stand-in air
 * conditioner: the remote device list (message 6) logs the app's user in to XMPP (a new user's
 * account is registered first); the chosen device is asked for its state and sent orders.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppManagerTest {
	private static final String SN = "ABC6003203XXXXXXXXXX0006";
	private String user;
	private StandInAc ac;
	private AcState state;
	/**
	 * The application's single operation object, shared across tests; tearDown's disconnect
	 * returns it to a logged-out state.
	 */
	private ACHandlingOperation op;
	private XmppManager xm;

	@BeforeClass
	public static void server() throws Exception {
		Prosody.start();
	}

	@Before
	public void setUp() throws Exception {
		// A new user name each run, so the first login always meets an unknown XMPP account and
		// takes the registration path; e.g. a clock remainder of 1234567 gives "13801234567".
		user = "1380" + (System.currentTimeMillis() % 10000000);
		CloudHost.start().device(SN, "4008111666");
		// Binds the serial to the user at the cloud before the list request, so message 6 returns
		// it.
		cloud("acRegistOp", "{\"phone\":{\"userid\":\"" + user + "\",\"acs\":[{\"acsn\":\"" + SN + "\",\"vericode\":\"4008111666\"}]}}");
		ac = standIn(SN);
		state = ac.device(SN);
		PreferencesService.setString("username", user);
		PreferencesService.setString("password", "secret");
		op = ChiqAcApplication.get().mAcOperation;
		xm = op.getXmppManager();
		RequestBindDevicesObject request = new RequestBindDevicesObject();
		request.phone.userid = user;
		AsyncTaskManager.getInstance().getBindDevice(6, request, op.getHandler());
		// Both conditions are needed: authentication alone may come before the groups arrive.
		await("logged in, with the remote list and groups", () -> xm.isAuthenticated() && op.getGroups() != null);
	}

	@After
	public void tearDown() throws Exception {
		op.disconnXmpp();
		await("disconnected", () -> !xm.isConnected());
		ac.stop();
	}

	@Test
	public void firstLoginRegistersTheAccountThenLogsIn() {
		assertEquals(user, PreferencesService.getInfo("xmpp_username"));
		assertTrue(op.isXmppAvailable());
	}

	@Test
	public void remoteListAndGroupsThenStatusOfTheChosenDevice() throws Exception {
		DeviceItem item = op.getRemoteDeviceList().get(0);
		assertEquals(SN, item.acsn);
		assertEquals("默认分组", item.groupName);
		// Set at the device before the state request; 235 is expected back as 23.5, a value in
		// tenths.
		state.set(1282, 235);
		state.set(1295, 1);
		op.onCheckDevice(item);
		await("status", () -> op.getData().temperature == 23.5f);
		assertEquals(AcType.Q1V_gua, op.getData().AcCurrentType);
		assertEquals(27.5f, op.getData().temperatureIndoor, 0);
		assertEquals(1, op.getData().windForHuman);
	}

	@Test
	public void ordersSetTheDeviceAndItsReportComesBack() throws Exception {
		// Every order below needs a chosen device with its status already loaded.
		choose();
		op.setPower(1);
		op.setRunModel(AcRunModel.Hot);
		op.setTemputer(24f);
		op.setWindSpeed(3);
		op.setHorizontalWind(1);
		op.setVerticalWind(1);
		op.setSleep(1);
		op.setElectricityHeat(1);
		op.setAirClean(1);
		op.setAutoMode(1);
		op.setPowerOnBuffer(1);
		op.timingCommonOperation(new AiipDdfTimeT((byte) 7, (byte) 30), true);
		op.setPowerOffBuffer(1);
		op.timingCommonOperation(new AiipDdfTimeT((byte) 22, (byte) 45), false);
		// Waits on the value expected from the off timer, the last order sent, before reading any
		// of the codes.
		await("orders applied", () -> state.getInt(1294) == 0x162D00);
		// Pairs of code and expected value, read two at a time; 240 is the 24 degrees set above,
		// in tenths.
		int[] expected = { 1, 1, 1283, 1, 1282, 240, 1284, 3, 1285, 1, 1286, 1, 1288, 1, 1289, 1, 1287, 1,
				1281, 1, 1291, 1, 1292, 0x071E00, 1293, 1 };
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals("code " + expected[i], expected[i + 1], state.getInt(expected[i]));
		}
		// Checks the reverse path: the device's report must reach the app's data, including the
		// off time as "22:45".
		await("report", () -> op.getData().temperature == 24f && "22:45".equals(op.getData().timingOffSetting));
	}

	@Test
	public void smartFunctionsAndSettingsSetTheDevice() throws Exception {
		choose();
		op.setWindForHuman(2);
		op.setNobodyPowerOff(1);
		op.setSleepForLight(1);
		op.setFamilyMeeting(1);
		op.setDynamicArea(1);
		op.setDynamicAreaPoint(45f, 2.5f, 1);
		op.setChildProtect(1);
		op.setChildProjectTime("22:00-06:00");
		op.setChildProtectNoteType(2);
		op.setStrainerNoticeType(1);
		op.setStrainerNoticeTime(100);
		op.setAutoRefresh(1);
		op.setAirFreshPMTopLimit((byte) 90);
		op.setVoiceType("child");
		op.setVoiceVolume(3);
		op.setVoiceSwitch(1);
		// Expected at the device as 0 on code 1322, the last pair in the list below.
		op.setNetConnected((byte) 0, SN, AcWorkModel.Remote);
		op.sendDeviceUpdateURL("http://update.example/fw.bin");
		// The update URL is sent last, so its arrival is the point to read the other codes.
		await("orders applied", () -> "http://update.example/fw.bin".equals(state.get(1537)));
		int[] expected = { 1295, 2, 1314, 1, 1312, 1, 1357, 1, 1355, 1, 1345, 45, 1346, 25, 1347, 1, 1321, 1,
				1319, 0x160000, 1320, 0x060000, 1350, 2, 1359, 1, 1360, 100, 1352, 1, 1362, 90, 1395, 3, 1396, 1,
				1322, 0 };
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals("code " + expected[i], expected[i + 1], state.getInt(expected[i]));
		}
		assertEquals("child", state.get(1393));

		// Asks the device for its smart flags, which must come back as the values just set.
		op.updateSmartSelectState();
		await("smart flags", () -> op.getData().familyMeeting == 1 && op.getData().sleepForLight == 1);
		// The people list is placed at the device first, so the adjust command has something to
		// report.
		state.set(1369, "[{\"id\":1,\"angle\":30,\"length\":2.5,\"temp\":36.5}]");
		xm.sendPeopleadjustCommand();
		await("people", () -> String.valueOf(op.getData().dynamicAreaTargetInfos).contains("angle"));
		String people = op.getData().dynamicAreaTargetInfos;
		// Cuts from the first "[" to the first "]", which only holds for a single array without
		// nested brackets.
		assertEquals(30, JsonHelper.getDiscernInfos(people.substring(people.indexOf("["), people.indexOf("]") + 1)).get(0).getAngle());
	}

	@Test
	public void theDefaultHandlersTenthsAndCountdownsReachACountdownModel() throws Exception {
		String gt = "ABC6004426XXXXXXXXXX0007"; // ZDKIZ: the default remote handler
		CloudHost.start().device(gt, "4008111666");
		cloud("acRegistOp", "{\"phone\":{\"userid\":\"" + user + "\",\"acs\":[{\"acsn\":\"" + gt + "\",\"vericode\":\"4008111666\"}]}}");
		ac.stop();
		ac = standIn(SN, gt);
		AcState device = ac.device(gt);
		// Makes this device model its timers as a count of seconds left rather than a clock time.
		device.countdown = true;
		RequestBindDevicesObject request = new RequestBindDevicesObject();
		request.phone.userid = user;
		AsyncTaskManager.getInstance().getBindDevice(6, request, op.getHandler());
		await("both listed", () -> op.getRemoteDeviceList().size() == 2);
		for (DeviceItem item : op.getRemoteDeviceList()) {
			if (item.acsn.equals(gt)) {
				op.onCheckDevice(item);
			}
		}
		await("status", () -> op.getData().initialized);
		op.setTemputer(24f);
		op.setPowerOffBuffer(1);
		Calendar off = Calendar.getInstance();
		off.add(Calendar.MINUTE, 90);
		// The off time is 90 minutes ahead, as whole hours and minutes.
		op.timingCommonOperation(new AiipDdfTimeT((byte) off.get(Calendar.HOUR_OF_DAY), (byte) off.get(Calendar.MINUTE)), false);
		await("orders applied", () -> device.getInt(1294) != 0);
		assertEquals(240, device.getInt(1282));
		// 90 minutes is 5400 s; the 60 s delta allows for the seconds dropped when the time is cut
		// to whole minutes.
		assertEquals(5400, device.secondsLeft(1294), 60);
		// the seconds left come back as a clock time (within a second or two of the one set)
		java.text.DateFormat clock = android.text.format.DateFormat.getTimeFormat(ChiqAcApplication.get());
		// Turning seconds left back into a clock time can land a second or two early, which
		// crosses into the previous minute when the target is near a minute boundary.
		String at = clock.format(off.getTime()), justBefore = clock.format(new Date(off.getTimeInMillis() - 2000));
		await("report", () -> op.getData().temperature == 24f
				&& (at.equals(op.getData().timingOffSetting) || justBefore.equals(op.getData().timingOffSetting)));
	}

	@Test
	public void heartbeatMarksASilentDeviceOfflineAndAnAnsweringOneOnline() throws Exception {
		DeviceItem item = op.getRemoteDeviceList().get(0);
		xm.checkAllDeviceStatus();
		// An answered heartbeat must both mark the device online and reset its count of unanswered
		// sends to 0.
		await("answered", () -> item.status && item.mHeartSendIndex == 0);
		ac.stop();
		for (int i = 0; i < 3; i++) {
			xm.checkAllDeviceStatus();
		}
		// Three unanswered heartbeats leave the device online; the fourth one marks it offline.
		assertTrue(item.status);
		xm.checkAllDeviceStatus();
		assertFalse(item.status);
		ac = standIn(SN);
		xm.checkAllDeviceStatus();
		await("back", () -> item.status);
	}

	@Test
	public void presenceOfTheFriendDeviceMarksItOnlineThenOffline() throws Exception {
		DeviceItem item = op.getRemoteDeviceList().get(0);
		// Adding the device as a friend is what brings its presence to the app.
		op.addFriend(SN);
		await("online", () -> item.status && xm.getBindUserOnlineInfo(SN));
		ac.stop();
		await("offline", () -> !item.status);
	}

	@Test
	public void pushedAlarmsReachTheDialogs() throws Exception {
		AppHost host = launch();
		choose();
		XmppSide device = ac.xmpp(SN);
		// Set at the device before it pushes its filter alarm.
		state.set(1361, 2);
		device.restrainer();
		awaitDialog(host, R.string.air_dusty_and_clean2);
		host.tap(host.top().getString(R.string.i_know));
		device.airFresh();
		awaitDialog(host, R.string.suggest_open_air_fresh);
		host.tap(host.top().getString(R.string.cancel));
		device.childWarning();
		awaitDialog(host, R.string.baby_cheated);
		DeviceItem item = op.getRemoteDeviceList().get(0);
		xm.checkAllDeviceStatus();
		await("online", () -> item.status);
		device.offline();
		await("offline", () -> !item.status);
	}

	@Test
	public void loginElsewhereShowsTheConflictDialog() throws Exception {
		AppHost host = launch();
		// A second connection as the same user and resource makes the server end the app's
		// session, which the app must show as a dialog.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "tt.com");
		config.setSecurityMode(SecurityMode.disabled);
		XMPPTCPConnection elsewhere = new XMPPTCPConnection(config);
		elsewhere.connect();
		elsewhere.login(user, "secret", XmppManager.XMPP_RESOURCE_NAME);
		awaitDialog(host, R.string.offline_and_relogin);
		assertFalse(ChiqAcApplication.get().isLoginSuccess());
		elsewhere.disconnect();
	}

	@Test
	public void exitSendsTheOfflineMessage() throws Exception {
		choose();
		String jid = user + "@tt.com";
		assertTrue(ac.xmpp(SN).users().contains(jid));
		xm.sendAllOfflineCommand();
		await("the device forgets the user", () -> !ac.xmpp(SN).users().contains(jid));
	}

	private void choose() throws InterruptedException {
		op.onCheckDevice(op.getRemoteDeviceList().get(0));
		await("status", () -> op.getData().initialized);
	}

	/** A stand-in just stopped may hold its LAN port a moment longer. */
	private static StandInAc standIn(String... sns) throws Exception {
		// Retries at most 41 times, 50 ms apart (about 2 s), then rethrows the last BindException.
		for (int i = 0;; i++) {
			try {
				return new StandInAc(sns).start();
			} catch (BindException e) {
				if (i == 40) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	private static AppHost launch() throws InterruptedException {
		AppHost host = new AppHost().launch();
		// Waits up to 10 s (100 × 0.1 s) for the login screen to come up.
		for (int i = 0; i < 100 && !(host.top() instanceof ACLoginActivity); i++) {
			host.waitSeconds(0.1);
		}
		return host;
	}

	private static void awaitDialog(AppHost host, int text) throws InterruptedException {
		String s = host.top().getString(text);
		// Polls up to 5 s for a dialog that holds the resolved text, then asserts with a dump of
		// the screen.
		for (int i = 0; i < 100 && (host.dialog() == null || host.find(s) == null); i++) {
			host.waitSeconds(0.05);
		}
		assertNotNull(host.describe(), host.find(s));
	}

	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Up to 100 rounds of 50 ms (about 5 s of wall time); idling the main looper after each
		// sleep delivers messages posted by network threads.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, condition.getAsBoolean());
	}

	private static void cloud(String api, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/hookservice/api/" + api).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		// Checks only the status code; the reply body is left unread.
		assertEquals(200, c.getResponseCode());
	}
}

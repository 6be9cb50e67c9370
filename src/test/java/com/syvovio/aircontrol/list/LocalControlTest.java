package com.syvovio.aircontrol.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.format.DateFormat;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACTimingActivity;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.operation.AcDeviceListOberverAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local (LAN) control: devices found by the app's LAN service, chosen and driven through mAcOperation. */
@RunWith(RobolectricTestRunner.class)
public class LocalControlTest {
	/** Material code 6003203: KFR-35GW/Q1V, handled by the base local handler. */
	private static final String Q1V_SN = "ABC6003203XXXXXXXXXX0001";
	/** Material code 6004426: KFR-35GW/ZDKIZ(W1-H)+A1, a GT type, handled by the default local handler. */
	private static final String GT_SN = "ABC6004426XXXXXXXXXX0002";
	/** Material code 8000031: KFR-26GW/Q2L; its name (the SN's last four characters) holds a G. */
	private static final String Q2L_G_SN = "ABC8000031XXXXXXXXXXG003";
	/** The same model, its name without a G. */
	private static final String Q2L_SN = "ABC8000031XXXXXXXXXX0004";

	private StandInAc standIn;
	private AppHost host;
	private ACHandlingOperation op;

	@After
	public void tearDown() {
		if (host != null) {
			host.quit();
		}
		standIn.stop();
	}

	/**
	 * Starts the stand-in devices, joins Wi-Fi (a 24-character SSID is a device hotspot: Local;
	 * any other: Net) and lets the app bind its LAN service until it lists every device.
	 */
	private void start(String ssid, String... sns) throws Exception {
		standIn = new StandInAc(sns).start();
		host = new AppHost();
		AppHost.joinWifi(ssid);
		host.settle();
		assertEquals(ssid.length() == 24 ? AcWorkModel.Local : AcWorkModel.Net, ACHandling.currentWorkModel4Mobile);
		op = ChiqAcApplication.get().mAcOperation;
		waitFor(() -> op.getLocalDeviceList().size() == sns.length);
	}

	/** Chooses the first available device as the home screen does and waits for its status. */
	private AcState choose() {
		op.initialAcStatus();
		waitFor(() -> op.getData().initialized);
		return standIn.device(op.getData().AcSn);
	}

	private void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			host.waitSeconds(0.1);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void devicesAreListedChosenShownAndRemoved() throws Exception {
		start(Q1V_SN, Q1V_SN, GT_SN);
		final List<String> removed = new ArrayList<String>();
		op.setDeviceListObersver(new AcDeviceListOberverAdapter() {
			@Override
			public void ippDeviceRemove(String sn) {
				removed.add(sn);
			}
		});
		DeviceItem first = op.getLocalDeviceList().get(0);
		assertEquals(op.getLocalDeviceList(), ACHandling.getLocalDeviceList());
		assertEquals(Q1V_SN, first.acsn);
		assertEquals(AcWorkModel.Local, first.workModel);
		assertEquals(1, first.deviceId);

		AcState state = choose();
		ACDataPool pool = op.getData();
		assertEquals(Q1V_SN, state.sn);
		assertEquals(26.0f, pool.temperature, 0.01f);
		assertEquals(27.5f, pool.temperatureIndoor, 0.01f);
		assertEquals(31.0f, pool.temperatureOutdoor, 0.01f);
		assertEquals(55, pool.humidityIndoor);
		assertEquals(AcRunModel.Cold, pool.AcCurrentRunModel);
		assertEquals(0, pool.windSpeed);

		// the device reports a change by itself: the status shown follows
		state.set(1296, 243);
		state.set(1284, 3);
		waitFor(() -> op.getData().windSpeed == 3);
		assertEquals(24.3f, pool.temperatureIndoor, 0.01f);

		standIn.stop();
		waitFor(() -> removed.size() == 2);
		assertTrue(op.getLocalDeviceList().isEmpty());
		assertTrue(removed.contains(Q1V_SN) && removed.contains(GT_SN));
	}

	@Test
	public void controlsWriteTheDeviceAndTheStatusFollows() throws Exception {
		start(Q1V_SN, Q1V_SN);
		AcState state = choose();
		op.setPower(1);
		op.setRunModel(AcRunModel.Hot);
		op.setTemputer(24.5f);
		op.setTemputer(32.5f); // outside 16..32: dropped
		op.setWindSpeed(5);
		op.setVerticalWind(1);
		op.setHorizontalWind(1);
		op.setSleep(1);
		op.setElectricityHeat(1);
		op.setAirClean(1);
		op.setAutoMode(1);
		waitFor(() -> op.getData().AcSmart == 1);
		assertArrayEquals(new int[] { 1, 1, 245, 5, 1, 1, 1, 1, 1, 1 }, new int[] { state.getInt(1), state.getInt(1283),
				state.getInt(1282), state.getInt(1284), state.getInt(1286), state.getInt(1285), state.getInt(1288),
				state.getInt(1289), state.getInt(1287), state.getInt(1281) });
		ACDataPool pool = op.getData();
		assertEquals(AcRunModel.Hot, pool.AcCurrentRunModel);
		assertEquals(24.5f, pool.temperature, 0.01f);
		assertArrayEquals(new int[] { 1, 5, 1, 1, 1, 1, 1 }, new int[] { pool.AcPower, pool.windSpeed, pool.verticalWind,
				pool.horizontalWind, pool.sleep, pool.electricalHeating, pool.airfresh });
	}

	/** The default handler (most GT types) sends tenths; its setters wait for the device like the others. */
	@Test
	public void defaultHandlerDropsSettersWhileTheDeviceIsAwayThenSendsTenthsAndVoice() throws Exception {
		start(GT_SN, GT_SN);
		DeviceItem gt = op.getLocalDeviceList().get(0);
		standIn.stop(); // the device leaves the LAN after the list showed it
		waitFor(() -> ChiqAcApplication.get().mBinder.getIppDevices().isEmpty());
		op.initialCertainAcStatus(gt);
		host.waitSeconds(0.5);
		op.setTemputer(20f);
		op.setVoiceVolume(3);
		op.setVoiceSwitch(1);
		op.timingCommonOperation(new AiipDdfTimeT((byte) 8, (byte) 30), true);
		op.timingCommonOperation(new AiipDdfTimeT((byte) 8, (byte) 30), false);

		standIn = new StandInAc(GT_SN).start();
		waitFor(() -> !ChiqAcApplication.get().mBinder.getIppDevices().isEmpty());
		op.onResume(GT_SN);
		waitFor(() -> op.getData().initialized);
		AcState state = standIn.device(GT_SN);
		op.setTemputer(24.5f);
		op.setVoiceType("child");
		op.setVoiceVolume(7);
		op.setVoiceSwitch(1);
		waitFor(() -> op.getData().volumeSwitch == 1);
		assertEquals(245, state.getInt(1282));
		assertEquals("child", state.get(1393));
		assertEquals(7, state.getInt(1395));
		assertEquals(7, op.getData().volumeNum);
		assertEquals(24.5f, op.getData().temperature, 0.01f);
	}

	/** The base handler sends the clock time, the default one the time left; both show the seconds left. */
	@Test
	public void timersGoOutAsClockTimeOrCountdownAndShowTheSecondsLeft() throws Exception {
		start(Q1V_SN, Q1V_SN, GT_SN);
		standIn.device(GT_SN).countdown = true;
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 90);
		AiipDdfTimeT time = new AiipDdfTimeT((byte) at.get(Calendar.HOUR_OF_DAY), (byte) at.get(Calendar.MINUTE));
		int clock = at.get(Calendar.HOUR_OF_DAY) << 16 | at.get(Calendar.MINUTE) << 8;
		at.set(Calendar.SECOND, 0);
		int left = (int) ((at.getTimeInMillis() - System.currentTimeMillis()) / 1000);

		AcState q1v = choose();
		setTimers(time);
		assertArrayEquals(new int[] { 1, clock, 1, clock + 2 },
				new int[] { q1v.getInt(1291), q1v.getInt(1292), q1v.getInt(1293), q1v.getInt(1294) });
		assertEquals(left, Integer.parseInt(op.getData().timingOnSetting), 3);
		assertEquals(left + 2, Integer.parseInt(op.getData().timingOffSetting), 3);

		op.initialCertainAcStatus(op.getLocalDeviceList().get(1));
		waitFor(() -> op.getData().initialized);
		AcState gt = standIn.device(GT_SN);
		setTimers(time);
		assertEquals(90 * 60, seconds(gt.getInt(1292)), 3);
		assertEquals(90 * 60 + 2, seconds(gt.getInt(1294)), 3);
		assertEquals(90 * 60, Integer.parseInt(op.getData().timingOnSetting), 3);
		assertEquals(1, gt.getInt(1293));
	}

	/** A Q2L reports its on-time as the seconds left, shown as the clock time, also when its name holds a G. */
	@Test
	public void q2lTimerReportIsShownAsTheClockTimeOnce() throws Exception {
		start(Q2L_G_SN, Q2L_G_SN);
		standIn.device(Q2L_G_SN).countdown = true;
		choose();
		op.setPowerOnBuffer(1);
		long now = System.currentTimeMillis();
		op.timingCommonOperation(new AiipDdfTimeT((byte) 1, (byte) 30), true); // the timing screen gives a Q2L the time left
		op.setPowerOffBuffer(1);
		op.timingCommonOperation(new AiipDdfTimeT((byte) 1, (byte) 30), false);
		java.text.DateFormat format = DateFormat.getTimeFormat(RuntimeEnvironment.getApplication());
		List<String> shown = Arrays.asList(format.format(new Date(now + 5399 * 1000L)), format.format(new Date(now + 5404 * 1000L)));
		waitFor(() -> shown.contains(op.getData().timingOnSetting) && shown.contains(op.getData().timingOffSetting));
	}

	/** The timing screen gives a Q2L the time left; the on-time's dialog opens again at the time chosen. */
	@Test
	public void q2lTimerDialogOpensAtTheChosenTime() throws Exception {
		start(Q2L_SN, Q2L_SN);
		choose();
		host.start(new Intent(RuntimeEnvironment.getApplication(), ACTimingActivity.class));
		host.tap("timing_check");
		waitFor(() -> op.getData().timingOn == 1);
		host.tapRow("开机时间");
		((WheelView) host.dialog().findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) host.dialog().findViewById(R.id.minute)).setCurrentItem(30);
		host.tap("ok");
		host.tapRow("开机时间");
		assertEquals(7, ((WheelView) host.dialog().findViewById(R.id.hour)).getCurrentItem());
		assertEquals(30, ((WheelView) host.dialog().findViewById(R.id.minute)).getCurrentItem());
	}

	/** A Q2L whose name holds no G shows the on/off times it reads at the start as the clock time too. */
	@Test
	public void q2lTimerReadIsShownAsTheClockTimeWithoutG() throws Exception {
		start(Q2L_SN, Q2L_SN);
		AcState q2l = standIn.device(Q2L_SN);
		q2l.countdown = true;
		long now = System.currentTimeMillis();
		q2l.set(1292, 0x011E00); // 1 h 30 min left
		q2l.set(1294, 0x011E00);
		host.waitSeconds(1);
		choose();
		java.text.DateFormat format = DateFormat.getTimeFormat(RuntimeEnvironment.getApplication());
		List<String> shown = Arrays.asList(format.format(new Date(now + 89 * 60000L)), format.format(new Date(now + 90 * 60000L)));
		assertTrue(shown.contains(op.getData().timingOnSetting) && shown.contains(op.getData().timingOffSetting));
	}

	private static int seconds(int hhmmss) {
		return ((hhmmss >> 16) * 60 + (hhmmss >> 8 & 0xff)) * 60 + (hhmmss & 0xff);
	}

	/** Enables both timers and sets both to the given clock time, as the timing screen does. */
	private void setTimers(AiipDdfTimeT time) {
		op.setPowerOnBuffer(1);
		op.timingCommonOperation(time, true);
		op.setPowerOffBuffer(1);
		op.timingCommonOperation(time, false);
		waitFor(() -> op.getData().timingOff == 1 && !op.getData().timingOffSetting.contains(":"));
		assertEquals(1, op.getData().timingOn);
	}

	@Test
	public void smartFunctionsWriteTheDeviceAndItsFlagsAreShown() throws Exception {
		start(Q1V_SN, Q1V_SN);
		AcState state = choose();
		String scan = "[{\"id\":1,\"angle\":45,\"length\":2.5,\"temp\":36.5}]";
		state.set(1369, scan); // the device sees a person
		op.setWindForHuman(2);
		op.setNobodyPowerOff(1);
		op.setSleepForLight(1);
		op.setFamilyMeeting(1);
		op.setDynamicArea(1);
		op.setDynamicAreaPoint(45f, 2.5f, 1);
		waitFor(() -> state.getInt(1347) == 1 && op.getData().familyMeeting == 1);
		assertArrayEquals(new int[] { 2, 1, 1, 1, 1, 45, 25 }, new int[] { state.getInt(1295), state.getInt(1314),
				state.getInt(1312), state.getInt(1357), state.getInt(1355), state.getInt(1345), state.getInt(1346) });
		ACDataPool pool = op.getData();
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1 },
				new int[] { pool.windForHuman, pool.dynamicArea, pool.familyMeeting, pool.nobodyPowerOff, pool.sleepForLight });
		assertEquals(scan, op.getScanPeopleData());
	}

	@Test
	public void childLockFilterAndFreshAirSettingsReachTheDeviceAndComeBack() throws Exception {
		start(Q1V_SN, Q1V_SN);
		AcState state = choose();
		op.setChildProtect(1);
		op.setChildProjectTime("22:30-07:00");
		op.setStrainerNoticeType(1);
		op.setStrainerNoticeTime(200);
		op.setAutoRefresh(1);
		op.setAirFreshPMTopLimit((byte) 100);
		waitFor(() -> state.getInt(1318) == 1); // the camera follows the lock 6 s later
		assertArrayEquals(new int[] { 1, 0x161E02, 0x070002, 1, 200, 1, 100 }, new int[] { state.getInt(1321),
				state.getInt(1319), state.getInt(1320), state.getInt(1359), state.getInt(1360), state.getInt(1352),
				state.getInt(1362) });

		op.onResume(Q1V_SN); // the screen comes back and reads the device again
		waitFor(() -> "22:30-07:00".equals(op.getData().childProjectTime));
		ACDataPool pool = op.getData();
		assertArrayEquals(new int[] { 1, 1, 200, 1, 100 }, new int[] { pool.childProtect, pool.StrainerNoticeType,
				pool.StrainerNoticeTime, pool.autoRefresh, pool.AutoPMRange });
	}

	@Test
	public void netModeSwitchesOnlineLowPowerOnTheLanDevice() throws Exception {
		start("home", Q1V_SN);
		DeviceItem item = op.getLocalDeviceList().get(0);
		assertEquals(AcWorkModel.Net, item.workModel);
		assertTrue(item.acConnectedNet);
		AcState state = choose();
		op.setNetConnected((byte) 0, Q1V_SN, AcWorkModel.Net);
		waitFor(() -> !op.getLocalDeviceList().get(0).acConnectedNet);
		assertEquals(0, state.getInt(1322));
		assertEquals(0, op.getData().onlineLowPowerMode);
	}

	@Test
	public void homeWifiApPasswordAndResetGoToTheDevice() throws Exception {
		start(Q1V_SN, Q1V_SN);
		AcState state = choose();
		op.localSetWifiInfo("home", "secret1");
		waitFor(() -> "secret1".equals(state.get(1330)));
		assertEquals("home", state.get(1329));
		op.setAcWifi("newpass1");
		waitFor(() -> "newpass1".equals(state.get(1331)));
		assertEquals("newpass1", state.get(1330));
		op.resetAc2Local();
		waitFor(() -> Integer.valueOf(0).equals(state.get(1332)));
	}
}

/*
 * Calls AsyncTaskManager jobs against a cloud started for each test and checks the Message each
 * job posts back to handler. handler copies each message it gets, because the main Looper recycles
 * a message once it has been dispatched. await clears reply, then sleeps and idles the main looper
 * in 25 ms steps, up to 200 times, until a copy arrives. Each job is given a what code, which
 * comes back as m.what.
 */
package com.syvovio.aircontrol.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvovio.aircontrol.data.model.AcsObject;
import com.syvovio.aircontrol.data.model.BindDeviceResult;
import com.syvovio.aircontrol.data.model.FetchBindDevices;
import com.syvovio.aircontrol.data.model.GpsInfo;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.RequestBindDevice;
import com.syvovio.aircontrol.data.model.RequestBindDevicesObject;
import com.syvovio.aircontrol.data.model.ResponseGpsInfo;
import com.syvovio.aircontrol.data.model.UpdateObject;
import com.syvovio.aircontrol.data.model.UpdateReturn;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The AC-service and update jobs through AsyncTaskManager and HttpUtil, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncTaskManagerTest {
	private CloudHost cloud;
	/**
	 * Set only on the main looper by handler and read by await, which clears it before each wait.
	 */
	private Message reply;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) copies what, obj and the other fields, so reply stays valid
			// after dispatch.
			reply = Message.obtain(msg);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Cloud state starts empty in each test, so bindings and positions from other tests do not
		// show here.
		cloud = CloudHost.start();
		// PreferencesService must be initialized before the jobs run.
		PreferencesService.init(RuntimeEnvironment.getApplication());
	}

	private Message await() throws InterruptedException {
		reply = null;
		for (int i = 0; i < 200 && reply == null; i++) {
			Thread.sleep(25);
			// Without idling the paused main looper, the reply posted to handler would never be
			// delivered.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		assertNotNull("no reply", reply);
		return reply;
	}

	private Message bind(String user, String sn, String code) throws InterruptedException {
		RequestBindDevice request = new RequestBindDevice();
		RequestBindDevice.BindData data = new RequestBindDevice.BindData();
		data.acsn = sn;
		data.vericode = code;
		request.acs.add(data);
		request.userid = user;
		PhoneData<RequestBindDevice> phone = new PhoneData<RequestBindDevice>();
		phone.phone = request;
		// Every bind uses what 22; results are told apart by the cloud's resultcode.
		AsyncTaskManager.getInstance().bindDevice(22, phone, handler);
		return await();
	}

	@Test
	public void bindDeviceChecksTheVerifyCodeAndListsTheDevice() throws Exception {
		String sn = "AAA1000001BCDEFGHIJK0001";
		cloud.device(sn, "12345678");
		// The order matters: a wrong code fails, the right one binds, and the same binding again
		// reports yetbind.
		assertEquals("vcode err", ((BindDeviceResult) bind("13800000011", sn, "87654321").obj).server.resultcode);
		assertEquals("done", ((BindDeviceResult) bind("13800000011", sn, "12345678").obj).server.resultcode);
		assertEquals("yetbind", ((BindDeviceResult) bind("13800000011", sn, "12345678").obj).server.resultcode);
		// An SN the cloud has no device for gives nodevice, whatever the code.
		assertEquals("nodevice", ((BindDeviceResult) bind("13800000011", "AAA1000001BCDEFGHIJK0002", "1").obj).server.resultcode);

		RequestBindDevicesObject list = new RequestBindDevicesObject();
		list.phone.userid = "13800000011";
		AsyncTaskManager.getInstance().getBindDevice(6, list, handler);
		Message m = await();
		assertEquals(6, m.what);
		AcsObject ac = ((FetchBindDevices) m.obj).server.result.acsArray.get(0);
		assertEquals(sn, ac.acsn);
		// The model listed is the SN's characters 3 to 9: "AAA1000001BCDEFGHIJK0001" gives
		// "1000001".
		assertEquals("1000001", ac.acmodel);
	}

	@Test
	public void savedPositionComesBackAsTheMainScreenReadsIt() throws Exception {
		GpsInfo info = new GpsInfo();
		info.username = "13800000002";
		info.gpslat = 31.25f;
		info.gpslon = 121.5f;
		PhoneData<GpsInfo> phone = new PhoneData<GpsInfo>();
		phone.phone = info;
		AsyncTaskManager.getInstance().uploadGPS(37, phone, handler);
		assertEquals(37, await().what);

		GpsInfo ask = new GpsInfo();
		ask.username = "13800000002";
		phone.phone = ask;
		AsyncTaskManager.getInstance().getUserGps(30, phone, handler);
		// The position comes back as one comma-separated resultcode, with latitude at index 1 and
		// longitude at index 2.
		String[] result = ((ResponseGpsInfo) await().obj).server.resultcode.split(",");
		assertEquals(31.25f, Float.parseFloat(result[1]), 0.0001f);
		assertEquals(121.5f, Float.parseFloat(result[2]), 0.0001f);
	}

	@Test
	public void versionCheckGetsTheNewerPackageOrUpToDate() throws Exception {
		// a package of its own, so that the app's start in other tests is not offered this one
		cloud.publish("com.syvovio.other", "2.1", "1", "other-2.1.apk", new byte[] { 1, 2, 3 });
		UpdateObject ask = new UpdateObject();
		ask.platform = "1";
		ask.pkgName = "com.syvovio.other";
		ask.deviceType = "111";
		ask.softVersion = "2.0";
		AsyncTaskManager.getInstance().softwareUpdate(41, ask, handler);
		Message m = await();
		assertEquals(41, m.what);
		UpdateReturn newer = (UpdateReturn) m.obj;
		// A newer package gives "0x00000" and its version and file URL. When the softVersion asked
		// equals the published one, the code is "0x00010" and no data is checked.
		assertEquals("0x00000", newer.code);
		assertEquals("2.1", newer.data.softVersion);
		assertTrue(newer.data.fileURL.endsWith("/whiteupdate/files/other-2.1.apk"));

		// The same request object is sent again, now asking with the version just published.
		ask.softVersion = "2.1";
		AsyncTaskManager.getInstance().softwareUpdate(41, ask, handler);
		assertEquals("0x00010", ((UpdateReturn) await().obj).code);
	}
}

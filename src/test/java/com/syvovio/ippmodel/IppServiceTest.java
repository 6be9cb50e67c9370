package com.syvovio.ippmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.StandInAc;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IppServiceTest {
	/** The LAN protocol against the stand-in device on loopback: discovery, writes, reports, goodbye. */
	@Test
	public void findsDeviceWritesPropertiesAndHearsReports() throws Exception {
		// poll returns null once its timeout passes, so a missing or late event fails the equality
		// check instead of hanging the test.
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		StandInAc standIn = new StandInAc(StandInAc.DEFAULT_SN).start();
		// the phone is on Wi-Fi: the LAN is there
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ServiceController<IppService> service = Robolectric.buildService(IppService.class).create();
		try {
			IppService.IppBinder binder = (IppService.IppBinder) service.get().onBind(new Intent());
			binder.setDeviceListener(new IppDeviceListener() {
				public void onDeviceFound(IppDevice device) {
					events.add("found " + device.getUUID() + " " + device.getDeviceID() + " " + device.mName);
				}

				public void onDeviceGone(int deviceId) {
					events.add("gone " + deviceId);
				}

				public void onPropertyReport(int deviceId, int code, int value) {
					events.add("report " + deviceId + " " + code + " " + value);
				}
			});
			// The found line holds the SN as UUID, device id 1 and name 0001; the same id 1
			// appears in each later report and gone line.
			assertEquals("found " + StandInAc.DEFAULT_SN + " 1 0001", events.poll(10, TimeUnit.SECONDS));
			IppAirConditionner ac = (IppAirConditionner) binder.getIppDevices().get(0);
			AcState state = standIn.device(StandInAc.DEFAULT_SN);
			assertEquals(26.0f, ac.getTemprature(), 0.001f);

			ac.setPowerMode(1);
			assertEquals("report 1 1 1", events.poll(5, TimeUnit.SECONDS));
			assertEquals(1, state.getInt(1));
			assertEquals(1, ac.getPowerMode());

			// 08:30:02 goes out as 0xHHMMSS and comes back as minute and hour, the hour in the low byte
			ac.setAlarmTimeBegin(0x081E02);
			assertEquals("report 1 1319 " + 0x1E08, events.poll(5, TimeUnit.SECONDS));
			assertEquals(0x081E02, state.getInt(1319));

			standIn.stop();
			assertEquals("gone 1", events.poll(5, TimeUnit.SECONDS));
			assertTrue(binder.getIppDevices().isEmpty());
		} finally {
			// Stopping again here covers a failure before the stop above; the service is destroyed
			// either way.
			standIn.stop();
			service.destroy();
		}
	}
}

package com.syvovio.aircontrol.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACCityActivity;
import com.syvovio.aircontrol.activitys.ACMainActivity;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.StandInAc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing the air-quality city of the current device: located city, A-Z index, filter, stored at the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // the settings list whole on one screen
public class CityTest {
	private static final String SN = "ABC6003203XXXXXXXXXX0004";
	private StandInAc standIn;
	private AppHost host;

	@After
	public void tearDown() {
		host.quit();
		standIn.stop();
	}

	@Test
	public void locatedIndexedAndFilteredCityIsStoredAtTheCloud() throws Exception {
		CloudHost.start().device(SN, "4008111666");
		standIn = new StandInAc(SN).start();
		host = new AppHost();
		AppHost.joinWifi("home");
		host.start(new Intent(RuntimeEnvironment.getApplication(), ACMainActivity.class));
		// Waits up to 5 s (50 × 0.1 s) until the app holds a chosen device's data, since the city
		// belongs to that device.
		for (int i = 0; i < 50 && !ChiqAcApplication.get().mAcOperation.getData().initialized; i++) {
			host.waitSeconds(0.1); // the home screen chooses the device it found on the LAN
		}
		host.tap("ivSetting");
		host.tapRow("所在城市");
		host.waitSeconds(1);
		ACCityActivity screen = (ACCityActivity) host.top();
		ListView list = (ListView) screen.findViewById(R.id.lvMain);
		// the stand-in location (39.915, 116.404) is reverse-geocoded to the row under 定位城市
		assertEquals("北京", ((TextView) list.getChildAt(1).findViewById(R.id.tv1)).getText().toString());

		View index = screen.findViewById(R.id.index);
		long t = SystemClock.uptimeMillis();
		// With 27 equal index slots, a y of 8.5/27 of the height is the middle of slot 8
		// (zero-based), which the list must answer by jumping to the H section.
		index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 8.5f / 27, 0));
		host.waitSeconds(0.2);
		assertEquals("H", ((TextView) list.getChildAt(0).findViewById(R.id.tvSection)).getText().toString());

		host.type("etSearch", "guang");
		host.waitSeconds(0.5);
		// The pinyin key must leave exactly one match, so the row tapped next is unambiguous.
		assertEquals(1, list.getAdapter().getCount());
		host.tapRow("广州");
		host.waitSeconds(1);
		assertEquals(host.describe(), "设置成功", host.latestToast());
		assertTrue(Cloud.post("getACLocal", "{\"phone\":{\"sn\":\"" + SN + "\"}}").contains("广州"));
	}
}

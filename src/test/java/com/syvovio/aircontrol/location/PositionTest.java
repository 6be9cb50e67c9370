package com.syvovio.aircontrol.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.tools.PreferencesService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone-position screen, which nothing in the app starts: reached by its intent, it locates and uploads. */
@RunWith(RobolectricTestRunner.class)
public class PositionTest {
	/**
	 * A user of its own, so the home read back from the cloud is this test's upload alone.
	 */
	private static final String USER = "13800000012";

	private AppHost host;

	@After
	public void tearDown() {
		host.quit();
		// Cleared so the latitude override cannot leak into later tests in the same JVM.
		System.clearProperty("aircontrol.location.lat");
	}

	@Test
	public void locatesShowsAndUploadsThePosition() throws Exception {
		CloudHost.start();
		PreferencesService.setPreferences("username", USER);
		System.setProperty("aircontrol.location.lat", "30.664");
		// Started by a component name string, as no intent in the app names this screen.
		host = new AppHost().start(new Intent().setComponent(new ComponentName(
				RuntimeEnvironment.getApplication(), "com.syvovio.aircontrol.activitys.PositionActivity")));
		assertEquals(View.INVISIBLE, host.top().findViewById(com.syvovio.aircontrol.R.id.bmapView).getVisibility());
		host.tap("定位");
		host.waitSeconds(0.5);
		assertTrue(host.find("bmapView") != null);
		// 30.664 degrees is stored as 30664000 microdegrees, and the delta of 1 absorbs float
		// rounding in the conversion.
		assertEquals(30664000, host.top().getSharedPreferences("location", Activity.MODE_PRIVATE).getInt("lat", 0), 1);
		host.tap("上传位置");
		host.waitSeconds(1);
		assertEquals("上传成功", host.latestToast());
		String saved = Cloud.post("getCabGPS", "{\"phone\":{\"username\":\"" + USER + "\"}}");
		assertTrue(saved, saved.contains("done,30.664"));
	}
}

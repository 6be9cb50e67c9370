package com.syvovio.aircontrol.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.syvovio.aircontrol.activitys.ACHomeLocationActivity;
import com.syvovio.aircontrol.activitys.ACSearchLocationActivity;
import com.syvovio.aircontrol.activitys.ACSettingActivity;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.tools.PreferencesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Setting home from the settings screen: by a tap on the map, and by searching an address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // the settings list whole on one screen
public class HomeLocationTest {
	private static final String USER = "13800000011";
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		CloudHost.start();
		PreferencesService.setPreferences("username", USER);
	}

	@After
	public void tearDown() {
		host.quit();
	}

	private String savedHome() throws Exception {
		return Cloud.post("getCabGPS", "{\"phone\":{\"username\":\"" + USER + "\"}}");
	}

	@Test
	public void tapOnTheMapIsReverseGeocodedAndSaved() throws Exception {
		host = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), ACSettingActivity.class));
		host.tapRow("家庭位置");
		host.waitSeconds(0.5);
		assertEquals("定位成功", host.latestToast());
		// 100 px right of and above the centre (the fix, 39.915, 116.404) at zoom 10: +0.137 degrees each
		View map = host.find("bmapView");
		float x = map.getWidth() / 2f + 100, y = map.getHeight() / 2f - 100;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.waitSeconds(0.5);
		assertTrue(host.describe(), host.describe().contains("北京市 (40.05"));
		host.tap("确定");
		host.waitSeconds(1);
		assertEquals("上传成功", host.latestToast());
		assertTrue(savedHome(), savedHome().matches(".*done,40\\.05\\d*,116\\.54.*"));
		assertEquals(40052, PreferencesService.getInt("lat") / 1000);
		// the current position keeps its marker and the home gets one of its own
		assertNotNull(((ItemizedOverlay<?>) ((MapView) map).getOverlays().get(0)).getItem(1));
	}

	@Test
	public void searchedAddressIsGeocodedAndSaved() throws Exception {
		// the home that the home screen fetched from the cloud (getCabGPS), in microdegrees
		PreferencesService.setInt("lat", 39915000);
		PreferencesService.setInt("lng", 116404000);
		host = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), ACHomeLocationActivity.class));
		host.tap("ivRight");
		host.waitSeconds(0.5);
		assertTrue(host.top() instanceof ACSearchLocationActivity);
		host.type("search_home_input", "天津");
		host.waitSeconds(0.5);
		assertTrue(host.describe(), host.find("北京市天津") != null); // the key within the home's city
		host.tapRow("天津市"); // the city of that name
		host.waitSeconds(1);
		assertTrue(host.describe(), host.top() instanceof ACHomeLocationActivity);
		assertTrue(savedHome(), savedHome().contains("done,39.131"));
		assertEquals(39131000, PreferencesService.getInt("lat"), 1);
	}
}

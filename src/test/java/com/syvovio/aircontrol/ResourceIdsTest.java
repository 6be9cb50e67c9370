package com.syvovio.aircontrol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Ties the resource id 2131231194 to open_wind_level1 and checks that the five ids after it give
 * the same text as the five strings after open_wind_level1, so adding a wind level from 0 to 5 to
 * that literal still finds the right string. The plain Application runs, without the app's own
 * start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {
	/** ACDeviceView shows the wind-speed toast through getString(2131231194 + level). */
	@Test
	public void windLevelToastsKeepTheirNumericIds() {
		for (int level = 0; level < 6; level++) {
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.open_wind_level1 + level),
					RuntimeEnvironment.getApplication().getString(2131231194 + level));
		}
		assertEquals(2131231194, R.string.open_wind_level1);
	}
}

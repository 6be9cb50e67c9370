package com.syvovio.aircontrol.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.activitys.ACMainActivity;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.device.AcState;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.list.ACHandlingOperation;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice commands from the home screen (typed into the recogniser stand-in) reach the device. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	private static final String SN = "ABC6003203XXXXXXXXXX0006";
	private StandInAc standIn;
	private AppHost host;

	@After
	public void tearDown() {
		host.quit();
		standIn.stop();
	}

	private void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			host.waitSeconds(0.1);
		}
		assertTrue(host.describe(), condition.getAsBoolean());
	}

	private static EditText input(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = input(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** Says the phrase, then closes the spoken answer. */
	private void say(String phrase) {
		host.tap("ivVoice");
		input(host.dialog().getWindow().getDecorView()).setText(phrase);
		host.tap("确定");
		host.tap("确定");
	}

	@Test
	public void phrasesReachTheDeviceAndAnUnknownOneChangesNothing() throws Exception {
		standIn = new StandInAc(SN).start();
		host = new AppHost();
		AppHost.joinWifi("home"); // Net mode: the device is driven over the LAN
		host.start(new Intent(RuntimeEnvironment.getApplication(), ACMainActivity.class));
		final ACHandlingOperation op = ChiqAcApplication.get().mAcOperation;
		waitFor(() -> op.getData().initialized);
		final AcState ac = standIn.device(SN);

		String[] phrases = { "开机", "制热", "高风", "二十八度", "上下摆动", "睡眠模式", "电加热", "空气清新" };
		// power, mode (1 heat), wind speed (4 high), set temperature (tenths), vertical swing, sleep,
		// electric heat (heating only), fresh air
		int[] codes = { 1, 1283, 1284, 1282, 1286, 1288, 1289, 1287 };
		int[] values = { 1, 1, 4, 280, 1, 1, 1, 1 };
		for (int i = 0; i < phrases.length; i++) {
			final int code = codes[i], value = values[i];
			say(phrases[i]);
			waitFor(() -> ac.getInt(code) == value);
			host.waitSeconds(0.5); // the device's report reaches the app's data
		}
		Map<Integer, Object> state = ac.snapshot();
		say("开窗");
		host.waitSeconds(1);
		assertEquals(state, ac.snapshot());
	}
}

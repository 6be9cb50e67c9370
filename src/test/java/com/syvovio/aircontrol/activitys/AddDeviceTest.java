package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.hosts.device.StandInAc;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** Adding a device from the device-management screen: by scanning its SN and by typing it. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	/** Material code 6003633 (0x5b9bb1) is a KC1BG box: smart-config through ACWiFiConfigActivity. */
	private static final String KZ_SN = "ABC6003633XXXXXXXXXX0002";
	private static final String USER = "13800000001";

	private CloudHost cloud;
	private StandInAc ac;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		cloud = CloudHost.start();
		cloud.device(KZ_SN, "4008111666");
		ac = new StandInAc(KZ_SN).start();
		PreferencesService.setPreferences("username", USER);
		host = new AppHost();
		AppHost.joinWifi("home");
		host.start(new Intent(RuntimeEnvironment.getApplication(), ACDeviceManageActivity.class));
		host.tap("bind_dev");
	}

	@After
	public void tearDown() {
		host.quit();
		ac.stop();
		ShadowCamera.clearCameraInfo();
	}

	@Test
	public void scannedFrameOpensTheBindScreenWithTheSn() {
		// Registers one camera, so the scan button opens the capture screen rather than the manual
		// path that the second test takes.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		host.tap("typeMessage1");
		ACCaptureAcsnActivity scanner = (ACCaptureAcsnActivity) host.top();
		// a preview frame (NV21: luminance plane, then chroma) showing the SN's Code 128 barcode
		int w = 640, h = 480;
		BitMatrix bars = new Code128Writer().encode(KZ_SN, BarcodeFormat.CODE_128, 560, 120);
		// For 640 by 480 the frame is 640*480*3/2 = 460800 bytes: 307200 bytes of luminance, then
		// 153600 bytes of chroma.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				// The 560 by 120 barcode is written at column 40, row 180, so it covers columns
				// 40..599 and rows 180..299, inside the 640 by 480 plane, with black bars (0) on
				// white (255).
				frame[(180 + y) * w + 40 + x] = bars.get(x, y) ? 0 : (byte) 255;
			}
		}
		// Every chroma byte is set to 128, and only the luminance plane carries the barcode.
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(w, h);
		camera.setParameters(p);
		// The frame goes straight to the capture screen's preview callback, with the camera's
		// preview size set to match it.
		scanner.onPreviewFrame(frame, camera);
		host.settle();

		assertTrue(host.top() instanceof ACBindDeviceActivity);
		assertEquals(KZ_SN, ((TextView) host.find("bind_serial_number")).getText().toString());
		assertEquals("KC1BG", ((TextView) host.find("bind_product_name")).getText().toString());
	}

	@Test
	public void typedSnIsSmartConfiguredThenBound() {
		host.tap("typeMessage1"); // no camera here: a toast, then the manual path
		assertTrue(host.top() instanceof ACBindDeviceActivity);
		host.type("bind_serial_number", KZ_SN);
		host.tap("bind_ok");
		assertTrue(host.top() instanceof ACWiFiConfigActivity);
		// The SSID field is expected to be filled in with the name of the joined Wi-Fi.
		assertEquals("home", ((TextView) host.find("et_ssid")).getText().toString());
		host.type("et_pw", "secret");
		host.tap("bt_wifi_config");
		// Smart-config and binding run in the background: up to 40 waits of 0.5 s (20 s) for
		// device management to return, then one more second.
		for (int i = 0; i < 40 && !(host.top() instanceof ACDeviceManageActivity); i++) {
			host.waitSeconds(0.5);
		}
		host.waitSeconds(1);
		assertTrue(host.top() instanceof ACDeviceManageActivity);
		assertEquals(KZ_SN, ChiqAcApplication.get().mAcOperation.getRemoteDeviceList().get(0).acsn);
	}
}

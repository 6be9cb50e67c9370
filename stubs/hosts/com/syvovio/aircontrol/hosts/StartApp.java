package com.syvovio.aircontrol.hosts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/**
 * The start command's entry: the app under Robolectric (its host), driven by commands read from
 * the file named by -Dstart.commands or from standard input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		String file = System.getProperty("start.commands", "");
		BufferedReader in = file.isEmpty()
				? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
				: Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8);
		AppHost.network(System.getProperty("start.network", ""));
		shadowOf(Looper.getMainLooper()).idle();
		scan(System.getProperty("start.scan", ""));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, as on a phone
		AppHost host = new AppHost().launch();
		System.out.print(host.describe());
		host.run(in, System.out);
	}

	/**
	 * The Wi-Fi networks that the phone's scans show, comma-separated SSIDs (a device's SN is its
	 * hotspot), as the start command names them.
	 */
	private static void scan(String ssids) {
		List<ScanResult> seen = new ArrayList<ScanResult>();
		for (String ssid : ssids.split(",")) {
			if (!ssid.isEmpty()) {
				seen.add(ShadowScanResult.newInstance(ssid, String.format("02:00:00:00:00:%02x", seen.size()),
						"[WPA2-PSK-CCMP][ESS]", -50, 2437));
			}
		}
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setScanResults(seen);
	}

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartApp.class);
		for (Failure f : r.getFailures()) {
			Throwable t = f.getException();
			while (t.getCause() != null && t.getCause() != t) {
				t = t.getCause();
			}
			if (t instanceof ClassNotFoundException) {
				System.out.println("The application class is not built yet: " + t.getMessage());
			} else {
				System.out.println(f.getTrace());
			}
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}

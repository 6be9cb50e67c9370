package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device-management screen over the cloud stand-in: the bound devices, renaming one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {
	private static final String SN = "ABC6003203XXXXXXXXXX0003";
	private static final String USER = "13800000002";
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		CloudHost.start().device(SN, "4008111666");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/hookservice/api/acRegistOp").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("{\"phone\":{\"userid\":\"" + USER + "\",\"acs\":[{\"acsn\":\"" + SN + "\",\"vericode\":\"4008111666\"}]}}").getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		PreferencesService.setPreferences("username", USER);
		host = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), ACDeviceManageActivity.class));
		host.waitSeconds(1);
	}

	@Test
	public void renameChecksLengthThenShowsTheNewName() {
		host.tapRow("0003");
		assertTrue(host.top() instanceof ACRenameActivity);
		host.type("rename_et", "一二三四五六七八九十");
		host.tap("rename_submit");
		assertEquals("名称不能超过9个字符", host.latestToast());
		host.type("rename_et", "客厅");
		host.tap("rename_submit");
		for (int i = 0; i < 20 && !(host.top() instanceof ACDeviceManageActivity); i++) {
			host.waitSeconds(0.25);
		}
		host.waitSeconds(1);
		assertTrue(host.describe(), host.top() instanceof ACDeviceManageActivity);
		assertNotNull(host.describe(), host.find("客厅"));
	}
}

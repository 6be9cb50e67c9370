package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device-management screen over the cloud stand-in: two bound devices, 甲 and 乙 (bound
 * through the cloud's own calls, so in the user's default group), renamed, unbound and grouped
 * through the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {
	private static final String SN = "ABC6003203XXXXXXXXXX0003";
	private static final String SN2 = "ABC6003203XXXXXXXXXX0004";
	private static final String USER = "13800000002";
	private AppHost host;

	/** One call of the cloud's AC service, as the app would make it; the JSON reply. */
	private static String cloud(String api, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/hookservice/api/" + api).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// The \A delimiter matches only at the start of input, so next() returns the whole reply
		// as one token.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Before
	public void setUp() throws Exception {
		CloudHost cloud = CloudHost.start();
		String[][] devices = { { SN, "甲" }, { SN2, "乙" } };
		for (String[] d : devices) {
			cloud.device(d[0], "4008111666");
			cloud("acRegistOp", "{\"phone\":{\"userid\":\"" + USER + "\",\"acs\":[{\"acsn\":\"" + d[0] + "\",\"vericode\":\"4008111666\"}]}}");
			cloud("modifyDeviceNickname", "{\"phone\":{\"accode\":\"" + d[0] + "\",\"newname\":\"" + d[1] + "\"}}");
		}
		PreferencesService.setPreferences("username", USER);
		host = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), ACDeviceManageActivity.class));
		host.waitSeconds(1);
	}

	@After
	public void tearDown() {
		host.quit();
	}

	@Test
	public void renameRefusesLongBlankAndTakenNamesThenShowsTheNewName() {
		host.tapRow("甲");
		assertTrue(host.top() instanceof ACRenameActivity);
		host.type("rename_et", "一二三四五六七八九十");
		host.tap("rename_submit");
		assertEquals("名称不能超过9个字符", host.latestToast());
		// Only spaces: refused as blank.
		host.type("rename_et", "  ");
		host.tap("rename_submit");
		assertEquals("名称不能为空白字符", host.latestToast());
		host.type("rename_et", "乙");
		host.tap("rename_submit");
		assertEquals("设备名不能重复", host.latestToast());
		host.type("rename_et", "客厅");
		host.tap("rename_submit");
		// Up to 20 waits of 0.25 s (5 s) for the screen to come back after the rename, then one
		// second for the list to redraw before the new name is looked up.
		for (int i = 0; i < 20 && !(host.top() instanceof ACDeviceManageActivity); i++) {
			host.waitSeconds(0.25);
		}
		host.waitSeconds(1);
		assertTrue(host.describe(), host.top() instanceof ACDeviceManageActivity);
		assertNotNull(host.describe(), host.find("客厅"));
	}

	@Test
	public void swipeMenuUnbindsTheDevice() throws Exception {
		int[] row = host.centre("乙");
		// Dragging the row 200 px left opens its swipe menu, and the tap 20 px in from the
		// window's right edge lands in that menu on the same row.
		host.drag(row[0], row[1], -200, 0);
		host.waitSeconds(0.5);
		host.tapAt(host.top().getWindow().getDecorView().getWidth() - 20, row[1]);
		host.waitSeconds(1);
		assertEquals("设备已解绑", host.latestToast());
		// Besides the toast, the cloud must no longer list the SN for the user.
		assertFalse(cloud("getACs4User", "{\"phone\":{\"userid\":\"" + USER + "\"}}").contains(SN2));
		assertTrue(host.find("乙") == null && host.find("甲") != null);
	}

	@Test
	public void dragMovesADeviceIntoAGroupAndPastTheBarIntoANewOne() throws Exception {
		host.check("all_group_manage");
		// Checking the group-management box may first open the all-group helper, whose button must
		// be tapped to reach the draggable list.
		if (host.top() instanceof ACDeviceAllGroupHelper) {
			host.tap("group_drop_setting");
		}
		// Every drag starts at the x of a move handle, and each row's y is measured again before
		// each drag, since rows shift as groups change.
		int handle = host.centre("ac_move_image")[0];
		String sns = "{\"sns\":[\"" + SN + "\",\"" + SN2 + "\"]}";
		// Both devices start in the default group, with 甲 listed first.
		assertTrue(cloud("getGroupList", sns).contains("\"gname\":\"默认分组\",\"sns\":[[\"" + SN + "\",\"甲\"],[\"" + SN2));
		// 甲 dragged past the bottom bar: a new group, first without a name
		int bottom = host.top().getWindow().getDecorView().getHeight() - 5;
		int from = host.centre("甲")[1];
		// The drop point is 5 px above the window's bottom, past the bottom bar; there a drop asks
		// for a new group's name.
		host.drag(handle, from, 0, bottom - from);
		host.tap("确定");
		// The first drop is confirmed with the name empty and is refused, so the drag is made
		// again and a name is typed.
		assertEquals("分组名称不能为空", host.latestToast());
		from = host.centre("甲")[1];
		host.drag(handle, from, 0, bottom - from);
		host.type("add_acgroup", "书房");
		host.tap("确定");
		host.waitSeconds(1);
		assertTrue(cloud("getGroupList", sns).contains("\"gname\":\"书房\",\"sns\":[[\"" + SN + "\""));
		// 乙 dropped on 甲's row: into 书房
		from = host.centre("乙")[1];
		host.drag(handle, from, 0, host.centre("甲")[1] - from);
		host.waitSeconds(1);
		assertEquals("移动分组成功", host.latestToast());
		assertTrue(cloud("getGroupList", sns).contains("\"gname\":\"书房\",\"sns\":[[\"" + SN + "\",\"甲\"],[\"" + SN2));
		assertNotNull(host.describe(), host.find("书房"));
	}
}

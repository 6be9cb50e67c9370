package com.syvovio.aircontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.list.ACHandlingOperation;
import com.syvovio.aircontrol.tools.PreferencesService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The XMPP session as the app runs it: after the remote device list (message 6) the app logs in
 * to prosody with its own user; the first time, the account is registered and then logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppManagerTest {

	@BeforeClass
	public static void server() throws Exception {
		Prosody.start();
	}

	@Test
	public void firstLoginRegistersTheAccountThenLogsIn() throws Exception {
		String user = "1380000" + (System.currentTimeMillis() % 10000000);
		PreferencesService.setString("username", user);
		PreferencesService.setString("password", "secret");
		ACHandlingOperation operation = ChiqAcApplication.get().mAcOperation;
		XmppManager xm = operation.getXmppManager();

		operation.getHandler().sendEmptyMessage(6);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && !xm.isAuthenticated(); i++) {
			Thread.sleep(50);
		}
		assertTrue(xm.isAuthenticated());
		assertEquals(user, PreferencesService.getInfo("xmpp_username"));
		assertTrue(operation.isXmppAvailable());

		operation.disconnXmpp();
		for (int i = 0; i < 100 && xm.isConnected(); i++) {
			Thread.sleep(50);
		}
		assertFalse(xm.isConnected());
	}
}

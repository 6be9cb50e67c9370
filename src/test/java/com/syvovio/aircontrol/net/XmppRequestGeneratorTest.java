/*
 * Builds three messages for one serial number and parses each back as JSON: an order whose fields
 * are read back one by one, an instant-status request addressed by a JID, and a smart-socket order
 * that must be Base64-decoded before it parses.
 */
package com.syvovio.aircontrol.net;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.syvovio.aircontrol.tools.PreferencesService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device reads the order code from ordercode and knows itself by its bare sn, also where the
 * caller hands in its JID; smart-socket orders travel BASE64 coded.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppRequestGeneratorTest {

	private static final String SN = "ABC6004426DEF00000000001";

	@Test
	public void ordersCarryTheirCodeAndTheBareSn() throws Exception {
		// Stored before any message is built; the order's from field is expected to equal this
		// value.
		PreferencesService.setString("username", "13800000000");
		XmppRequestGenerator generator = new XmppRequestGenerator();

		JSONObject order = new JSONObject(generator.getOrderString(1282, "26", SN));
		assertEquals("order", order.getString("msgtype"));
		assertEquals(1282, order.getInt("ordercode"));
		assertEquals("26", order.getString("ordervalue"));
		assertEquals(SN, order.getString("target"));
		assertEquals("13800000000", order.getString("from"));

		// The target handed in is the SN plus a domain; the check expects only the part before the
		// at sign.
		JSONObject status = new JSONObject(generator.getInstantstatus(SN + "@tt.com", "13800000000"));
		assertEquals("instantstatus", status.getString("msgtype"));
		assertEquals(SN, status.getString("target"));

		JSONObject socket = new JSONObject(new String(Base64.decode(
				generator.getSocketOrderString(6, "", SN), Base64.DEFAULT)));
		assertEquals(6, socket.getInt("ordercode"));
		assertEquals(SN, socket.getString("target"));
	}
}

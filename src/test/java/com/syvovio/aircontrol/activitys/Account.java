package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.ipp.chuser.user.UserInfo;
import com.syvovio.ipp.chuser.user.UserUnit;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps that the screen tests share: an account at the cloud stand-in, and the app's own way in. */
class Account {
	static final String PASSWORD = "secret1";
	private static final List<AppHost> hosts = new ArrayList<AppHost>();
	private static int next = (int) (System.nanoTime() % 100000);

	/** A phone number that no test has used yet in this JVM (the stand-in lives as long as the JVM). */
	static String newPhone() {
		return String.format("139%08d", next++);
	}

	/** The code of the SMS that the user centre last sent to the phone. */
	static String smsCode(String phone) throws Exception {
		String sms = CloudHost.start().sms(phone);
		return sms.substring(sms.length() - 6);
	}

	/** An account registered by phone, as the register screen makes one. */
	static String registered() throws Exception {
		String phone = newPhone();
		UserUnit unit = new UserUnit();
		unit.getSms(phone);
		UserInfo info = new UserInfo();
		info.setUserName(phone);
		assertTrue(unit.registerByPhone(info, smsCode(phone), PASSWORD));
		return phone;
	}

	/** A device bound to the user at the AC service, as the add-device screens bind one. */
	static void bind(String phone, String sn) throws Exception {
		CloudHost.start().device(sn, "4008111666");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/hookservice/api/acRegistOp").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("{\"phone\":{\"userid\":\"" + phone + "\",\"acs\":[{\"acsn\":\"" + sn
				+ "\",\"vericode\":\"4008111666\"}]}}").getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
	}

	/** Lets the app run until the condition holds (at most the given seconds). */
	static void await(AppHost host, double seconds, BooleanSupplier done) {
		for (int i = 0; i < seconds * 5 && !done.getAsBoolean(); i++) {
			host.waitSeconds(0.2);
		}
		assertTrue("work model " + ACHandling.currentWorkModel4Mobile + "\n" + host.describe(), done.getAsBoolean());
	}

	/** Starts the app from its launcher and waits out the splash screen. */
	static AppHost launch() {
		AppHost host = start();
		await(host, 15, () -> host.top() instanceof ACLoginActivity);
		return host;
	}

	/** Starts the app from its launcher. */
	static AppHost start() {
		AppHost host = new AppHost().launch();
		hosts.add(host);
		return host;
	}

	/** Ends the app's services and clears its preferences, whose object outlives the test. */
	static void quit() {
		for (AppHost host : hosts) {
			host.quit();
		}
		hosts.clear();
		PreferencesService.clear();
	}

	/** Starts the app and logs in on its login screen; the main screen has had the login's answer. */
	static AppHost loggedIn(String phone) {
		AppHost host = launch();
		host.type("etUser", phone);
		host.type("etPassword", PASSWORD);
		host.tap("submit");
		await(host, 10, () -> com.syvovio.aircontrol.ChiqAcApplication.get().isLoginSuccess());
		return host;
	}
}

package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.tools.PreferencesService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account screens reached from the login screen, in Remote mode, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@BeforeClass
	public static void servers() throws Exception {
		Prosody.start();
	}

	@Before
	public void setUp() throws Exception {
		CloudHost.start();
		PreferencesService.clear();
	}

	@After
	public void tearDown() {
		Account.quit();
	}

	/**
	 * Resolves a string resource through the application, so the expected toasts follow the app's
	 * own text.
	 */
	private static String text(int id) {
		return ChiqAcApplication.get().getString(id);
	}

	@Test
	public void registerWithTheSmsCodeThenTheNumberIsTaken() throws Exception {
		String phone = Account.newPhone();
		AppHost host = Account.launch();
		host.tap("tvRegister");
		host.type("etTel", phone);
		// Waits for the get-code button to enable after the number is typed; the second pass below
		// shows this step also checks whether the number is already registered.
		Account.await(host, 5, () -> host.find("tvGet").isEnabled());
		host.tap("tvGet");
		Account.await(host, 5, () -> text(R.string.get_veri_code_twice).equals(host.latestToast()));
		host.type("etVerifyCode", Account.smsCode(phone));
		host.type("etPassword", Account.PASSWORD);
		host.check("cbAgree");
		host.tap("submit");
		Account.await(host, 5, () -> host.top() instanceof ACLoginActivity);
		assertEquals(text(R.string.register_success), host.latestToast());

		// Second pass with the same number: the screen refuses it with a toast and leaves the
		// get-code button disabled.
		host.tap("tvRegister");
		host.type("etTel", phone);
		Account.await(host, 5, () -> text(R.string.user_already_exist).equals(host.latestToast()));
		assertFalse(host.find("tvGet").isEnabled());
	}

	@Test
	public void userAgreementIsShown() {
		AppHost host = Account.launch();
		host.tap("tvRegister");
		host.tap("tvAgreement");
		assertTrue(host.top() instanceof ACAgreementActivity);
		WebView web = (WebView) host.find("user_webview");
		assertEquals("file:///android_asset/user_agreement.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void rememberedPasswordIsFilledInAndAutoLoginLogsIn() throws Exception {
		String phone = Account.registered();
		AppHost first = Account.launch();
		first.type("etUser", phone);
		first.type("etPassword", Account.PASSWORD);
		first.check("cbRemeber");

		// A second launch reads back what the first login screen stored when the remember box was
		// checked.
		AppHost second = Account.launch();
		assertEquals(phone, ((TextView) second.find("etUser")).getText().toString());
		assertEquals(Account.PASSWORD, ((TextView) second.find("etPassword")).getText().toString());
		second.check("cbAuto");

		// With auto-login checked, start is used instead of launch, which waits for the login
		// screen; here the test waits for the login flag and then expects the main screen on top.
		AppHost third = Account.start();
		Account.await(third, 15, () -> ChiqAcApplication.get().isLoginSuccess());
		assertTrue(third.top() instanceof ACMainActivity);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String phone = Account.registered();
		AppHost host = Account.launch();
		host.type("etUser", phone);
		host.type("etPassword", "secret9");
		host.tap("submit");
		Account.await(host, 10, () -> text(R.string.error_00018).equals(host.latestToast()));
		assertFalse(ChiqAcApplication.get().isLoginSuccess());
	}

	@Test
	public void forgottenPasswordIsSentToTheSecurityPhone() throws Exception {
		String phone = Account.registered();
		AppHost host = Account.launch();
		host.tap("tvForget");
		host.type("etTel", phone);
		host.tap("submit");
		Account.await(host, 5, () -> host.top() instanceof ACLoginActivity);
		assertEquals(text(R.string.finding_psw_success), host.latestToast());
		assertTrue(CloudHost.start().sms(phone).endsWith(Account.PASSWORD));
	}
}

/*
 * Tests personal info and the screens under it against the user centre. Prosody is started once
 * for the class, and CloudHost before each test. Each test clears preferences, registers a new
 * phone and logs in. Edits are made by typing into a field, finishing it, and waiting for the
 * success toast. Results are checked on screen after the screen is reopened, or directly at the
 * user centre through UserUnit. Two tests swap the held UserToken to reach states that the UI
 * alone does not produce.
 */
package com.syvovio.aircontrol.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.hosts.AppHost;
import com.syvovio.aircontrol.hosts.Prosody;
import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.ipp.chuser.init.CHInit;
import com.syvovio.ipp.chuser.init.UserToken;
import com.syvovio.ipp.chuser.user.UserUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Personal info and the screens under it (password, security phone, log out), reached from the settings menu after login. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
	private String phone;
	private AppHost host;

	@BeforeClass
	public static void servers() throws Exception {
		Prosody.start();
	}

	@Before
	public void setUp() throws Exception {
		CloudHost.start();
		// Clearing before registering keeps autoLogin and other saved values from an earlier test
		// out of this one.
		PreferencesService.clear();
		phone = Account.registered();
		host = Account.loggedIn(phone);
	}

	@After
	public void tearDown() {
		Account.quit();
	}

	private void openPersonInfo() {
		host.tap("ivSetting");
		host.tapRow("个人信息");
		// Waits up to 5 seconds until the screen is on top and no dialog is showing; the info
		// fields are read only after that.
		Account.await(host, 5, () -> host.top() instanceof ACPersonInfoActivity && host.dialog() == null);
	}

	private String shown(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private void awaitToast(String text) {
		Account.await(host, 5, () -> text.equals(host.latestToast()));
		// reset clears the recorded toasts, so a later awaitToast for the same text waits for a
		// new toast instead of matching this one.
		ShadowToast.reset();
	}

	private void edit(String row, String field, String value) {
		host.tap(row);
		host.type(field, value);
		// Finishing the field is what submits the change; the wait is for the app's own success
		// string.
		host.done(field);
		awaitToast(ChiqAcApplication.get().getString(R.string.user_info_update_success));
	}

	@Test
	public void infoIsShownThenNicknameRealNameAndPhoneAreKept() {
		openPersonInfo();
		assertEquals(phone, shown("tvTel"));
		edit("rlNick", "etNick", "小明");
		edit("rlName", "etName", "王小明");
		String other = Account.newPhone();
		// Account.newPhone gives a number different from the registered one.
		edit("rlTel", "etTel", other);

		// Going back and reopening makes the values come from a fresh load rather than from the
		// edited views.
		host.back();
		host.tapRow("个人信息");
		Account.await(host, 5, () -> host.top() instanceof ACPersonInfoActivity && host.dialog() == null);
		assertEquals("小明", shown("tvNick"));
		assertEquals("王小明", shown("tvName"));
		assertEquals(other, shown("tvTel"));
	}

	@Test
	public void staleTokenShowsAnErrorNotACrash() throws Exception {
		// a login elsewhere gives out a new token, so the one this phone holds is stale
		UserToken held = CHInit.getInstance().getUserToken();
		new UserUnit().login(phone, Account.PASSWORD);
		// With the old token put back, the app's requests carry a token that the second login has
		// replaced.
		CHInit.getInstance().saveUserToken(held);
		host.tap("ivSetting");
		host.tapRow("个人信息");
		// The failure appears as a toast while the screen stays open.
		awaitToast("数据提交失败");
		assertTrue(host.top() instanceof ACPersonInfoActivity);
		// a nickname edit with no info loaded
		host.tap("rlNick");
		host.type("etNick", "小明");
		host.done("etNick");
		assertTrue(host.top() instanceof ACPersonInfoActivity);
	}

	@Test
	public void wrongOldPasswordIsNamedThenTheNewOneHolds() throws Exception {
		openPersonInfo();
		host.tap("tvModifyPassword");
		// secret9 is not Account.PASSWORD, so the old password is named as wrong; only the
		// old-password field is retyped for the second try.
		host.type("etPwdOld", "secret9");
		host.type("etPwdNew", "secret2");
		host.type("etRePwdNew", "secret2");
		host.tap("btnOK");
		awaitToast("原密码不正确");
		host.type("etPwdOld", Account.PASSWORD);
		host.tap("btnOK");
		Account.await(host, 5, () -> host.top() instanceof ACPersonInfoActivity);
		// A fresh login with the new password must succeed at the user centre.
		assertTrue(new UserUnit().login(phone, "secret2"));
	}

	@Test
	public void securityPhoneIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
		openPersonInfo();
		host.tap("tvModifyTel");
		String other = Account.newPhone();
		new UserUnit().getSms(other); // the screen has no "get code" control
		host.type("etTelOld", phone);
		host.type("etTelNew", other);
		// Account.smsCode returns the code sent to that number.
		host.type("etVerifyCode", Account.smsCode(other));
		host.tap("btnOK");
		Account.await(host, 5, () -> host.top() instanceof ACPersonInfoActivity);
		assertEquals(other, new UserUnit().getSecPhone());
	}

	@Test
	public void logoutEndsTheSessionAtTheUserCentre() throws Exception {
		// The token is kept before logout so it can be tested afterwards.
		UserToken held = CHInit.getInstance().getUserToken();
		openPersonInfo();
		host.tap("btLogout");
		Account.await(host, 10, () -> host.top() instanceof ACLoginActivity);
		// autoLogin must read false even with true as the default.
		assertFalse(PreferencesService.getBoolean("autoLogin", true));
		// Restoring the kept token shows the session was ended: checkToken returns false.
		CHInit.getInstance().saveUserToken(held);
		assertFalse(new UserUnit().checkToken());
	}
}

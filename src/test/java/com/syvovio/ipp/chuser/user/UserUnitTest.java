package com.syvovio.ipp.chuser.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syvovio.aircontrol.hosts.cloud.CloudHost;
import com.syvovio.ipp.chuser.common.TEA;
import com.syvovio.ipp.chuser.exception.IPPUserException;
import com.syvovio.ipp.chuser.init.CHInit;
import com.syvovio.ipp.chuser.init.IPPUserConfig;
import com.syvovio.ipp.chuser.init.UserToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The account jobs through UserUnit, against the cloud stand-in's user centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserUnitTest {
	private CloudHost cloud;
	private final UserUnit unit = new UserUnit();

	@Before
	public void setUp() throws Exception {
		cloud = CloudHost.start();
		// as the application does when it starts
		CHInit chInit = CHInit.getInstance();
		chInit.setContext(RuntimeEnvironment.getApplication());
		IPPUserConfig config = new IPPUserConfig();
		config.setPayKey("0");
		config.setDeviceCode("0");
		config.setDeviceModel("0");
		config.setDeviceType("0");
		chInit.setUIP("usercenter.example");
		chInit.setUPort("8009");
		chInit.initConfig(config);
	}

	private void register(String phone, String password) throws IPPUserException {
		assertTrue(unit.getSms(phone));
		String text = cloud.sms(phone);
		UserInfo info = new UserInfo();
		info.setUserName(phone);
		info.setPhoneNum(phone);
		assertTrue(unit.registerByPhone(info, text.substring(text.length() - 6), password));
	}

	private interface Call {
		void call() throws IPPUserException;
	}

	private static IPPUserException refused(String code, Call c) {
		try {
			c.call();
		} catch (IPPUserException e) {
			assertEquals(code, e.getExceptionId());
			return e;
		}
		fail("accepted");
		return null;
	}

	@Test
	public void registerWithSmsCodeThenTheNumberIsTaken() throws Exception {
		final String phone = "13900000001";
		assertFalse(unit.checkUserExist(phone));
		register(phone, "secret1");
		assertTrue(unit.checkUserExist(phone));
		refused("00023", new Call() {
			public void call() throws IPPUserException {
				register(phone, "secret2");
			}
		});
	}

	@Test
	public void loginStoresTheTokenAndAWrongPasswordIsRefused() throws Exception {
		final String phone = "13900000002";
		register(phone, "secret1");
		assertTrue(unit.login(phone, "secret1"));
		assertEquals(phone, TEA.decpyUser(CHInit.getInstance().getUserToken().getUserName()));
		assertEquals("secret1", TEA.decpyUser(CHInit.getInstance().getUserToken().getPassword()));
		assertTrue(unit.checkToken());
		refused("00018", new Call() {
			public void call() throws IPPUserException {
				unit.login(phone, "secret9");
			}
		});
	}

	@Test
	public void changePasswordLogsInAgainAndAWrongOldPasswordReadsAsTheScreenExpects() throws Exception {
		final String phone = "13900000003";
		register(phone, "secret1");
		unit.login(phone, "secret1");
		assertTrue(unit.changePassword("secret1", "secret2"));
		assertEquals("secret2", TEA.decpyUser(CHInit.getInstance().getUserToken().getPassword()));
		IPPUserException e = refused("00018", new Call() {
			public void call() throws IPPUserException {
				unit.changePassword("secret1", "secret3");
			}
		});
		// ACModifyPasswordActivity shows "原密码不正确" for exactly this text
		assertEquals("密码不正确", e.getMessage());
		assertTrue(unit.login(phone, "secret2"));
	}

	@Test
	public void profileIsKeptAndAnExpiredTokenIsAnErrorNotACrash() throws Exception {
		String phone = "13900000004";
		register(phone, "secret1");
		unit.login(phone, "secret1");
		UserInfo edit = new UserInfo();
		edit.setNickName("小明");
		assertTrue(unit.setUserInfo(edit));
		UserInfo info = unit.getUserInfo();
		assertEquals(phone, info.getUserName());
		assertEquals("小明", info.getNickName());
		assertEquals(phone, info.getPhoneNum());

		// a login elsewhere gives out a new token, so the one this phone holds is stale
		String held = CHInit.getInstance().getUserToken().getUserToken();
		unit.login(phone, "secret1");
		UserToken stale = CHInit.getInstance().getUserToken();
		stale.setUserToken(held);
		CHInit.getInstance().saveUserToken(stale);
		refused("00021", new Call() {
			public void call() throws IPPUserException {
				unit.getUserInfo();
			}
		});
	}
}

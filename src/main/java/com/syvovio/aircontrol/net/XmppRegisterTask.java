package com.syvovio.aircontrol.net;

import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;

import org.jivesoftware.smack.AccountManager;

/**
 * 注册任务：在服务器上建立与应用账号同名同密码的 XMPP 账号并保存。When that fails, the queued login
 * task is dropped, so a refused login does not register again and again.
 */
public class XmppRegisterTask implements Runnable {

	private XmppManager xm;

	public XmppRegisterTask(XmppManager xm) {
		this.xm = xm;
	}

	@Override
	public void run() {
		String user = PreferencesService.getUser();
		String password = PreferencesService.getPassword();
		try {
			AccountManager.getInstance(xm.getConnection()).createAccount(user, password);
			PreferencesService.setString(Constants.XMPP_USERNAME, user);
			PreferencesService.setString(Constants.XMPP_PASSWORD, password);
			xm.setUserName(user);
			xm.setPassword(password);
		} catch (Exception e) {
			Logger.d("XmppRegisterTask register failed: " + e);
			xm.dropTask(1);
		}
		xm.runTask();
	}
}

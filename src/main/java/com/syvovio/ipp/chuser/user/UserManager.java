/*
 * Gives a UI thread asynchronous access to account operations on UserUnit. Each public operation
 * starts a new thread that calls UserUnit. Results come back through the Handler passed to the
 * constructor: callbackOnUI posts the listener call onto that Handler's thread, and toastUser
 * sends it a what 0 Message whose obj is a display text. The constructor runs chinit, which
 * configures the CHInit singleton before UserUnit is created.
 */
package com.syvovio.ipp.chuser.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syvovio.ipp.chuser.devusr.DevUsrUnit;
import com.syvovio.ipp.chuser.devusr.DeviceInfo;
import com.syvovio.ipp.chuser.exception.IPPUserException;
import com.syvovio.ipp.chuser.init.CHInit;
import com.syvovio.ipp.chuser.init.IPPUserConfig;
import com.syvovio.ipp.chuser.init.UserToken;

import java.util.ArrayList;

public class UserManager {
	protected static final String TAG = "lxx.UserManager";
	private UserUnit mUserUnit;
	private DevUsrUnit mDevUsrUnit;

	/**
	 * Must be non-null: every callback and message goes through it, so listeners run on this
	 * Handler's thread.
	 */
	private Handler mHandler;
	ArrayList<DeviceInfo> mBindingDeviceList = new ArrayList<DeviceInfo>();
	/**
	 * The last token fetched by getToken, written from a worker thread.
	 */
	String mUserToken = null;

	public UserManager(Context context, Handler handler) {
		mHandler = handler;
		chinit(context);
	}

	/**
	 * Sets the context, the server host, port 8009 and a config whose pay key, device code, model
	 * and type are all "0". initConfig runs before UserUnit and DevUsrUnit are built.
	 */
	private void chinit(Context context) {
		CHInit chInit = CHInit.getInstance();
		chInit.setContext(context);
		IPPUserConfig config = new IPPUserConfig();
		config.setPayKey("0");
		config.setDeviceCode("0");
		config.setDeviceModel("0");
		chInit.setUIP("usercenter.example");
		chInit.setUPort("8009");

		config.setDeviceType("0");
		chInit.initConfig(config);

		mUserUnit = new UserUnit();
		mDevUsrUnit = new DevUsrUnit();
	}

	public UserUnit getUserUnit() {
		return mUserUnit;
	}

	/**
	 * The phone number serves as both user name and phone. When registerByPhone returns false,
	 * neither a message nor a callback is issued; a thrown IPPUserException goes to onFail.
	 */
	public void registerUser(final String smscode, final String phonenumber,
			final String password, final UserResultListener listener) {
		final UserInfo userInfo = new UserInfo();
		userInfo.setUserName(phonenumber);
		userInfo.setPhoneNum(phonenumber);
		new Thread() {
			public void run() {
				try {
					if (mUserUnit.registerByPhone(userInfo, smscode, password)) {
						toastUser("恭喜！注册成功!");
						callbackOnUI(listener, true);
					}
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void getSMSCode(final String phonenumber,
			final UserResultListener listener) {
		final UserInfo userInfo = new UserInfo();
		userInfo.setUserName(phonenumber);
		userInfo.setPhoneNum(phonenumber);
		new Thread() {
			public void run() {
				try {
					if (mUserUnit.getSms(phonenumber)) {
						toastUser("验证短信已发送请注意查收");
						callbackOnUI(listener, true);
					}
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * On success the message includes the phone number from mUserUnit's user info, which is read
	 * after login returns true.
	 */
	public void login(final String userName, final String password,
			final UserResultListener listener) {
		new Thread() {
			public void run() {
				try {
					if (mUserUnit.login(userName, password)) {
						toastUser("登录成功："
								+ mUserUnit.getUserInfo().getPhoneNum());
						callbackOnUI(listener, true);
					}
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * Fetches the token off the UI thread, stores it in mUserToken and passes the token to
	 * onSuccess.
	 */
	private void getToken(final UserResultListener listener) {
		new Thread() {
			public void run() {
				try {
					UserToken ut = mUserUnit.getTokenNotEncrpt();
					mUserToken = ut.getUserToken();
					callbackOnUI(listener, mUserToken);
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Returns before the new fetch ends, so the value is whatever an earlier completed fetch
	 * stored, or null when there is none or it is empty; the fresh token reaches the listener.
	 */
	public String getUserToken(UserResultListener listener) {
		getToken(listener);
		return TextUtils.isEmpty(mUserToken) ? null : mUserToken;
	}

	public void changePassword(final String oldPwd, final String newPwd,
			final UserResultListener listener) {
		new Thread() {
			public void run() {
				try {
					if (mUserUnit.changePassword(oldPwd, newPwd)) {
						toastUser("修改密码成功!");
						callbackOnUI(listener, true);
					}
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void getPwdBySecPhone(final String userName,
			final String secPhonoe, final UserResultListener listener) {
		new Thread() {
			public void run() {
				try {
					if (mUserUnit.getPwdBySecPhone(userName, secPhonoe)) {
						toastUser("找回密码成功!");
						callbackOnUI(listener, true);
					}
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void modifySecPhone(final String userName,
			final String secPhonoe, final UserResultListener listener) {
		new Thread() {
			public void run() {
				try {
					if (mUserUnit.modifySecPhone(userName, secPhonoe)) {
						toastUser("修改密保手机成功!");
						callbackOnUI(listener, true);
					}
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void setSecPhone(final String secPhonoe,
			final UserResultListener listener) {
		new Thread() {
			public void run() {
				try {
					if (mUserUnit.setSecPhone(secPhonoe)) {
						toastUser("首次密保手机成功!");
						callbackOnUI(listener, true);
					}
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * The listener hears only of a non-empty phone; a null or empty result produces no callback.
	 */
	public void getSecPhone(final UserResultListener listener) {
		new Thread() {
			public void run() {
				try {
					String SecPhone = mUserUnit.getSecPhone();
					if (SecPhone != null) {
						if (!TextUtils.isEmpty(SecPhone)) {
							toastUser("获取密保手机成功!");
							callbackOnUI(listener, SecPhone);
						}
					}
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * onSuccess receives the string returned by uploadImage, and the message also shows it.
	 */
	public void uploadImage(final Bitmap bitmap,
			final UserResultListener listener) {
		new Thread() {
			public void run() {
				try {
					String bitmapString = mUserUnit.uploadImage(bitmap);
					toastUser("上传头像成功!" + bitmapString);
					callbackOnUI(listener, bitmapString);
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * onSuccess receives the Bitmap from getHeadImage, passed on without a null check.
	 */
	public void getHeadImage(final UserResultListener listener) {
		new Thread() {
			public void run() {
				try {
					Bitmap bitmap = mUserUnit.getHeadImage();
					toastUser("獲取头像成功!");
					callbackOnUI(listener, bitmap);
				} catch (IPPUserException e) {
					callbackOnUI(listener, e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void getBindingDeviceList(UserResultListener listener) {

	}

	/**
	 * Shows an exception's message through the same what 0 Message as the private overload.
	 */
	public void toastUser(IPPUserException e) {
		String msg = e.getMessage();
		toastUser(msg);
	}

	/**
	 * Any result that is not an IPPUserException counts as success, so Boolean true, a String or a
	 * Bitmap goes to onSuccess. A failure first shows its message through toastUser and then
	 * reaches onFail, both on the Handler's thread. listener must not be null.
	 */
	private void callbackOnUI(final UserResultListener listener,
			final Object result) {
		final boolean isSuccess = !(result instanceof IPPUserException);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isSuccess)
					listener.onSuccess(result);
				else {
					IPPUserException e = (IPPUserException) result;
					toastUser(e);
					listener.onFail(e);
				}
			}
		});
	}

	/**
	 * obtainMessage takes a pooled Message. Worker threads can call this method, since sending
	 * only queues the message on the Handler.
	 */
	private void toastUser(String content) {
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = content;
		mHandler.sendMessage(msg);
	}

}

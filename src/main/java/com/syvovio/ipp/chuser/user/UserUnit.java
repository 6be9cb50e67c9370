/*
 * Client-side account operations for registration, login, token checks, profile reads and writes,
 * head-image upload and download, secondary-phone management and logout. Most public methods
 * follow one path: they read the Context and IPPUserConfig from the CHInit singleton, reject
 * missing setup or a missing network, validate arguments with the private checkers, build a JSON
 * request whose "action" field names the operation, run a network task on a new Thread through a
 * FutureTask, and block on get() for the reply. A reply code of "00000" means success, and any
 * other code is rethrown as an IPPUserException carrying the server's code and message. Methods
 * that act for a logged-in user first decrypt the stored UserToken fields with TEA.decpyUser;
 * setToken runs the reverse TEA.encpyUser before saving. Interruption and task failures are
 * reported as 9027, and JSON building errors as 9025.
 */
package com.syvovio.ipp.chuser.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvovio.ipp.chuser.common.BlowFish;
import com.syvovio.ipp.chuser.common.NetConst;
import com.syvovio.ipp.chuser.common.NetData;
import com.syvovio.ipp.chuser.common.TEA;
import com.syvovio.ipp.chuser.exception.IPPUserException;
import com.syvovio.ipp.chuser.init.CHInit;
import com.syvovio.ipp.chuser.init.IPPUserConfig;
import com.syvovio.ipp.chuser.init.UserToken;
import com.syvovio.ipp.chuser.store.StoreFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户统一接口，具备注册，登录，个人信息管理的功能
 * 
 */
public class UserUnit {

	/**
	 * 发送手机验证码 。
	 * 
	 * @param phoneNum
	 * @return
	 * @throws IPPUserException
	 */
	public boolean getSms(String phoneNum) throws IPPUserException {
		// 1.是否初始化，网络检查
		CHInit init = CHInit.getInstance();
		// Only the Context is required here, because the SMS request carries no deviceType and so
		// never reads the config.
		Context context = init.getContext();
		if (context == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		// isNetworkAvailable returns false for a null context too, but the null case has already
		// thrown 9026 above, so reaching here means only the network is missing.
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}

		// 2 上传
		try {
			// The phone number is passed through without a format check in this method, unlike
			// registerByPhone and login; the server decides whether it is usable.
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "sendSms");
			reqJson.put("phoneNum", phoneNum);
			reqJson.put("pkgName", context.getPackageName());

			// The action name appears twice: inside the JSON body and as the task's third
			// constructor argument.
			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "sendSms");
			// FutureTask wraps the Callable-style task so it can run on a plain Thread, and
			// task.get() just below blocks the calling thread until that thread finishes, which
			// makes every method here synchronous for its caller.
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			// 3 获取服务器反馈
			NetData data = task.get();
			// Only the literal "00000" counts as success; any other server code and message are
			// passed unchanged into the exception.
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());
		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			// An exception raised inside the task reaches this thread wrapped in
			// ExecutionException and gets the same 9027 code as an interruption, so the two cannot
			// be told apart by code.
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}

		// This method never returns false: every failure path throws, so true simply means the
		// server answered "00000".
		return true;

	}

	/**
	 * 用手机号码注册
	 * 
	 * @param userInfo
	 *            用户信息，userName为登录用户名
	 * @param smsCode
	 *            短信验证码
	 * @param password
	 *            密码
	 * @return 正确返回true，出错抛出异常
	 * @throws IPPUserException
	 */
	public boolean registerByPhone(UserInfo userInfo, String smsCode,
			String password) throws IPPUserException {

		// 1.是否初始化，网络检查,用户名合法性检查,注册码格式合法性检查，密码合法性检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		// Unlike getSms, registration also needs the config, because deviceType is sent with the
		// request.
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		// The null check on userInfo runs first and short-circuits, so getUserName is never called
		// on a null object; the user name itself must be an 11-digit mobile number.
		if (userInfo == null
				|| !isPhoneNumberLegal(userInfo.getUserName())) {
			throw new IPPUserException("9023", "电话号码不合法");
		}
		// Checks run in a fixed order, so the first failing one decides the code: for example, a
		// bad phone number and a bad SMS code together yield 9023, not 9022.
		if (!isSmsLegal(smsCode)) {
			throw new IPPUserException("9022", "短信验证码格式不正确");
		}
		if (!isPasswordLegal(password)) {
			throw new IPPUserException("9021", "密码格式不正确");
		}

		// 2 组装数据
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "phoneRegister");
			reqJson.put("sms", smsCode);
			// Only the password is encrypted with BlowFish before it goes into the JSON; the SMS
			// code and user name are sent as given.
			BlowFish bf = new BlowFish("BLOWFISH_KEY_PLACEHOLDER");
			reqJson.put("password", bf.encryptString(password));
			reqJson.put("userName", userInfo.getUserName());
			reqJson.put("deviceType", config.getDeviceType());
			reqJson.put("pkgName", context.getPackageName());

			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "phoneRegister");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			// 3 获取服务器反馈
			NetData data = task.get();
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());
		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}

		return true;
	}

	/**
	 * 用其他方式注册
	 * 
	 * @param userInfo
	 *            用户信息，userName为登录用户名
	 * @param password
	 *            密码
	 * @return 正确返回true，出错抛出异常
	 * @throws IPPUserException
	 */
	public boolean registerByOther(UserInfo userInfo, String password)
			throws IPPUserException {

		// 1.是否初始化，网络检查,用户名合法性检查，密码合法性检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		// Here the user name only has to be non-null, with no phone-number format check, so any
		// string, including an empty one, gets through to the server.
		if (userInfo == null || userInfo.getUserName() == null) {
			throw new IPPUserException("9020", "用户名格式不正确");
		}
		if (!isPasswordLegal(password)) {
			throw new IPPUserException("9021", "密码格式不正确");
		}

		// 2 组装数据
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "register");
			// The password goes through the same BlowFish encryption as in registerByPhone, so the
			// server receives the same form either way.
			BlowFish bf = new BlowFish("BLOWFISH_KEY_PLACEHOLDER");
			reqJson.put("password", bf.encryptString(password));
			reqJson.put("userName", userInfo.getUserName());
			reqJson.put("deviceType", config.getDeviceType());
			reqJson.put("pkgName", context.getPackageName());

			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "register");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			// 3 获取服务器反馈
			NetData data = task.get();
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());
		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}

		return true;
	}

	/**
	 * 手机号一键注册
	 * 
	 * @param userName
	 * @return
	 * @throws IPPUserException
	 */
	public boolean directRegister(String userName) throws IPPUserException {
		// 1.是否初始化，网络检查,用户名合法性检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		// No password or SMS code is collected, so after the phone-number check the request
		// contains only the number, the device type and the package name.
		if (!isPhoneNumberLegal(userName)) {
			throw new IPPUserException("9023", "电话号码不合法");
		}

		// 2 组装数据
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "oneKeyRegister");
			// The number is sent under the key "phoneNum" rather than "userName", which is the key
			// the other registration requests use.
			reqJson.put("phoneNum", userName);
			reqJson.put("deviceType", config.getDeviceType());
			reqJson.put("pkgName", context.getPackageName());

			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "oneKeyRegister");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			// 3 获取服务器反馈
			NetData data = task.get();
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());
		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}
		return true;
	}

	/**
	 * 判断用户是否存在
	 * 
	 * @param userName
	 * @return true 用户已经注册 false 用户没有注册
	 * @throws IPPUserException
	 */
	public boolean checkUserExist(String userName) throws IPPUserException {
		// 1.是否初始化，网络检查,用户名合法性检查
		CHInit init = CHInit.getInstance();
		// Like getSms, this lookup only needs the Context, so it works before a config has been
		// set.
		Context context = init.getContext();
		if (context == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		if (!isPhoneNumberLegal(userName)) {
			throw new IPPUserException("9023", "电话号码不合法");
		}

		// 2 组装数据
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "userExist");
			reqJson.put("userName", userName);
			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "userExist");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			// 3 获取服务器反馈
			NetData data = task.get();
			// Three outcomes: "00000" returns true (registered), "00015" returns false (not
			// registered), and any other code throws. Callers can therefore treat false as a
			// normal answer rather than an error.
			if (data.getCode().equals("00000")) {
				return true;
			} else if (data.getCode().equals("00015")) {
				return false;
			} else
				throw new IPPUserException(data.getCode(), data.getMess());
		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}

	}

	/**
	 * 用密码和用户名登录
	 * 
	 * @return
	 * @throws IPPUserException
	 */
	public boolean login(String userName, String password)
			throws IPPUserException {

		// 1.是否初始化，网络检查,用户名合法性检查，密码合法性检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		// Login names must pass the phone-number check, so only an 11-digit mobile number in the
		// accepted prefix ranges can reach the server here.
		if (!isPhoneNumberLegal(userName)) {
			throw new IPPUserException("9023", "电话号码不合法");
		}
		if (!isPasswordLegal(password)) {
			throw new IPPUserException("9021", "密码格式不正确");
		}

		// 2 组装数据
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "userLogin");
			reqJson.put("userName", userName);
			// The password is encrypted the same way as at registration, so the server can compare
			// it against what it stored then.
			BlowFish bf = new BlowFish("BLOWFISH_KEY_PLACEHOLDER");
			String s = bf.encryptString(password);
			reqJson.put("password", s);
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("deviceType", config.getDeviceType());

			// 3 获取服务器反馈
			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "userLogin");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			NetData data = task.get();
			// Apart from the result code, nothing from the reply is read or stored by this method.
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());

		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}

		return true;
	}

	/**
	 * 校验是否已登录
	 * 
	 * @return
	 */
	public boolean loginDirect() throws IPPUserException {

		boolean res;
		try {
			// Delegates fully to checkToken, which needs init, a network and a local token before
			// it asks the server.
			res = checkToken();
		} catch (IPPUserException e) {
			// Only code 9019 (no usable local token) is turned into false; every other failure is
			// rethrown as a new exception with the same id and message. Missing setup (9026) or no
			// network (9028) therefore still throw.
			if (!e.getExceptionId().equals("9019")) {
				throw new IPPUserException(e.getExceptionId(),
						e.getExceptionMsg());
			} else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * 检查Token是否合法
	 * 
	 * @return
	 */
	public boolean checkToken() throws IPPUserException {

		// 1.是否初始化，网络检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}

		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		// The object returned by getUserToken is used without a null check, so CHInit must always
		// return an object here even when nobody is logged in; absence is shown by its fields
		// instead.
		UserToken user = init.getUserToken();
		String token = user.getUserToken();
		String userName = user.getUserName();

		// The stored user name and token are TEA-encrypted at rest (see setToken). A null from
		// either decryption is treated as having no local login and reported as 9019, which
		// loginDirect relies on to answer false.
		token = TEA.decpyUser(token);
		userName = TEA.decpyUser(userName);
		if (token == null || userName == null) {
			throw new IPPUserException("9019", "本地token不存在，请用密码和用户名登录");
		}

		// 2 组装数据
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "tokenCheck");
			reqJson.put("userName", userName);
			reqJson.put("userToken", token);
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("deviceType", config.getDeviceType());

			// 3 获取服务器反馈
			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "tokenCheck");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			NetData data = task.get();
			// "00000" means the token is still accepted, and "00021" means it is not, which is
			// returned as false instead of thrown. getToken and getTokenNotEncrpt reuse "00021" as
			// their exception id for that false case.
			if (data.getCode().equals("00000")) {
				return true;
			} else if (data.getCode().equals("00021")) {
				return false;
			} else
				throw new IPPUserException(data.getCode(), data.getMess());

		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}
	}

	/**
	 * 用户通过短信验证码登录
	 * 
	 * @return
	 * @throws IPPUserException
	 */
	public boolean loginBySms(String userName, String sms)
			throws IPPUserException {
		// 1.是否初始化，网络检查,用户名合法性检查，验证码合法性检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		if (!isPhoneNumberLegal(userName)) {
			throw new IPPUserException("9023", "电话号码不合法");
		}
		if (!isSmsLegal(sms)) {
			throw new IPPUserException("9022", "短信验证码格式不正确");
		}

		// 2 组装数据
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "smsLogin");
			reqJson.put("userName", userName);
			reqJson.put("authCode", sms);
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("deviceType", config.getDeviceType());

			// 3 获取服务器反馈
			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "smsLogin");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			NetData data = task.get();
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());
		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}
		return true;
	}

	/**
	 * 易登录
	 * 
	 */
	public boolean loginEasy() {
		return false;
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPwd
	 *            旧密码
	 * @param newPsd
	 *            新密码
	 * @return
	 * @throws IPPUserException
	 */
	public boolean changePassword(String oldPwd, String newPsd)
			throws IPPUserException {
		// 1.是否初始化，网络检查,密码合法性检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		// Both passwords must pass the 6-to-20-character, no-CJK check; the old one is checked
		// locally only for format, and the server decides whether it matches.
		if (!isPasswordLegal(oldPwd) || !isPasswordLegal(newPsd)) {
			throw new IPPUserException("9021", "密码格式不正确");
		}

		UserToken user = init.getUserToken();
		String token = user.getUserToken();
		String userName = user.getUserName();

		token = TEA.decpyUser(token);
		userName = TEA.decpyUser(userName);
		if (token == null || userName == null) {
			// A missing local token is reported here as 9026, not the 9019 that checkToken uses.
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}

		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "modifyPassword");

			// The old and new passwords are each encrypted with a freshly built BlowFish on the
			// same key string before they are put under "oldPwd" and "newPwd".
			BlowFish bf = new BlowFish("BLOWFISH_KEY_PLACEHOLDER");
			String s = bf.encryptString(oldPwd);
			reqJson.put("oldPwd", s);

			bf = new BlowFish("BLOWFISH_KEY_PLACEHOLDER");
			s = bf.encryptString(newPsd);
			reqJson.put("newPwd", s);

			reqJson.put("userName", userName);
			reqJson.put("userToken", token);
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("deviceType", config.getDeviceType());

			// 3 获取服务器反馈
			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "modifyPassword");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			NetData data = task.get();
			// The server has changed the password once this check passes; everything after it only
			// refreshes the session.
			if (!data.getCode().equals("00000")) {
				throw new IPPUserException(data.getCode(), data.getMess());
			}

			// 用新密码重新登录
			if (this.login(userName, newPsd) == true) {
				return true;
			}

		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");

		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}
		return true;
	}

	public String uploadImage(Bitmap image) throws IPPUserException {

		// 1.是否初始化，网络检查,参数检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		// A null bitmap is rejected with 9018 before any token is read or any file is touched.
		if (image == null) {
			throw new IPPUserException("9018", "输入参数错误");
		}

		UserToken user = init.getUserToken();
		String token = user.getUserToken();
		String userName = user.getUserName();

		token = TEA.decpyUser(token);
		userName = TEA.decpyUser(userName);
		if (token == null || userName == null) {
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}

		// 1 将Bitmap转换为byte
		File f = new File(context.getCacheDir(),"filename");
		try {
			// createNewFile returns false when the file already exists, and that result is
			// ignored; the FileOutputStream below truncates the old contents anyway.
			f.createNewFile();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect; the "format" field sent
			// below is "png" to match.
			image.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, bos);
			byte[] bitmapdata = bos.toByteArray();

			// The whole byte array is written and the stream closed before FileBody wraps the
			// file, so the upload reads the complete image.
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bitmapdata);
			fos.close();

			FileBody bin = new FileBody(f);
			// Two levels of try: the inner one maps JSON and concurrency errors, and the outer one
			// maps IOException from creating or writing the staging file to 9030.
			try {
				JSONObject reqJson = new JSONObject();
				reqJson.put("format", "png");
				reqJson.put("action", "uploadImage");
				reqJson.put("userName", userName);
				reqJson.put("userToken", token);
				reqJson.put("pkgName", context.getPackageName());
				reqJson.put("deviceType", config.getDeviceType());

				// 3 获取服务器反馈
				UserHImageTask taskObject = new UserHImageTask(NetConst.IMAGE_MAG,
						reqJson.toString(), bin);
				FutureTask<UserInfoNetData> task = new FutureTask<UserInfoNetData>(taskObject);
				new Thread(task).start();

				UserInfoNetData data = task.get();

				// After success, the new icon URL is read from the user info in the reply and
				// returned to the caller.
				if (!data.getCode().equals("00000")) {
					throw new IPPUserException(data.getCode(), data.getMess());
				}

				// 4 返回用户头像URL
				return data.getUserInfo().getIconUrl();

			} catch (JSONException e) {
				throw new IPPUserException("9025", "封装JSON数据出错");
			} catch (InterruptedException e) {
				throw new IPPUserException("9027", "JAVA并发异常");
			} catch (ExecutionException e) {
				throw new IPPUserException("9027", "JAVA并发异常");
			}
		} catch (IOException e) {
			throw new IPPUserException("9030", "上传头像IO异常");
		}
	}

	public Bitmap getHeadImage() throws IPPUserException {

		Bitmap bm = null;
		// getUserInfo runs first, so this needs init, a network and a local token, and its
		// exceptions pass straight through. A null info or a null icon URL yields a null bitmap
		// with no download.
		UserInfo info = getUserInfo();
		if (info != null && info.getIconUrl() != null) {
			String url = info.getIconUrl();
			try {
				// 本地已缓存该头像则直接读取，否则下载后缓存
				if (StoreFiles.compare(url)) {
					byte[] data = StoreFiles.readImage(url);
					bm =  BitmapFactory.decodeByteArray(data, 0, data.length);
				} else {
					URL aURL;
					aURL = new URL(url);
					URLConnection conn = aURL.openConnection();
					HttpURLConnection httpConn = (HttpURLConnection) conn;
					InputStream is = null;
					try {
						// setDoInput(true) is set before connect(), because request properties
						// cannot change once the connection is open.
						httpConn.setDoInput(true);
						httpConn.connect();
						is = httpConn.getInputStream();
						// A null stream is turned into 9014.
						if(is == null){
							throw new IPPUserException("9014", "下载头像失败，头像URl无数据");
						}
							
						// readStream closes the input stream itself; the finally block closes it
						// again, and any IOException from that second close is swallowed.
						byte[] data = this.readStream(is);
						if(data != null){
							// BitmapFactory.decodeByteArray returns null for bytes it cannot
							// decode, for example an empty body; in that case nothing is cached
							// and null is returned.
							bm =  BitmapFactory.decodeByteArray(data, 0, data.length);
							if (bm != null) {
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								// The decoded bitmap is re-encoded as PNG at quality 100, so the
								// cached bytes are PNG whatever format the server sent.
								bm.compress(Bitmap.CompressFormat.PNG, 100 , bos);
								
								// The image directory is cleared before the new image is saved
								// under its URL, so older cached head images are removed first.
								StoreFiles.deleteImgDir();
								StoreFiles.saveImage(url,bos.toByteArray());
							}
						}
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException ignored) {
							}
						}
						// The connection is released in finally, so it is closed on both the
						// success and the exception paths.
						httpConn.disconnect();
					}
				}	
			} catch (MalformedURLException e) {
				// A malformed URL is only printed, and bm stays null, so the method returns null
				// instead of throwing.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Other IOExceptions, from connecting, reading or saving the cache, are all
				// reported as 9013.
				throw new IPPUserException("9013", "存储本地头像失败");
			}
		}
		
		return bm;
	}

	public UserInfo getUserInfo() throws IPPUserException {
		// 1.是否初始化，网络检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}

		// 2获取本地用户token
		UserToken user = init.getUserToken();
		String token = user.getUserToken();
		String userName = user.getUserName();
		// 解密
		token = TEA.decpyUser(token);
		userName = TEA.decpyUser(userName);

		// Here a missing local token is reported as 9026 rather than 9019, so loginDirect-style
		// handling of 9019 does not apply to this method.
		if (token == null || userName == null) {
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "getUserInfo");
			reqJson.put("userName", userName);
			reqJson.put("userToken", token);
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("deviceType", config.getDeviceType());

			// 3 获取服务器反馈
			UserInfoNetTask taskObject = new UserInfoNetTask(NetConst.USER_MAG,
					reqJson.toString());
			FutureTask<UserInfoNetData> task = new FutureTask<UserInfoNetData>(
					taskObject);
			new Thread(task).start();
			UserInfoNetData data = task.get();
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());

			// On success the user info object from the reply is returned directly, with no local
			// caching.
			return data.getUserInfo();

		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");

		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}
	}
	
	public String getUserName() throws IPPUserException{
		// 1.是否初始化
		CHInit init = CHInit.getInstance();
		// Only local state is read, with no network check and no request: the stored encrypted
		// name is decrypted and returned.
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		
		UserToken user = init.getUserToken();
		String name = user.getUserName();
		name = TEA.decpyUser(name);
		
		// Only the name is needed, so a stored name with a missing token still succeeds.
		if(name == null){
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		return name;
	}

	public boolean setUserInfo(UserInfo info) throws IPPUserException {

		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();

		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}

		// 2获取本地用户token
		UserToken user = init.getUserToken();
		String token = user.getUserToken();
		String userName = user.getUserName();
		token = TEA.decpyUser(token);
		userName = TEA.decpyUser(userName);

		if (token == null || userName == null) {
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "modifyUserInfo");
			reqJson.put("userName", userName);
			reqJson.put("userToken", token);
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("deviceType", config.getDeviceType());
			// Profile fields are added after the identity fields; putJson skips null and empty
			// values, and a null info adds nothing, so only the non-empty fields are sent to the
			// server.
			this.putJson(reqJson, info);
			// 3 获取服务器反馈
			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "modifyUserInfo");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			NetData data = task.get();
			// Unlike most methods here, success returns from inside the try, and any other code
			// throws, so false is never returned.
			if (data.getCode().equals("00000"))
				return true;
			else
				throw new IPPUserException(data.getCode(), data.getMess());
		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");

		}

	}

	public boolean logout() throws IPPUserException {
		// 1.是否初始化，网络检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");

		}

		// 2获取本地用户token
		UserToken user = init.getUserToken();
		String token = user.getUserToken();
		String userName = user.getUserName();
		token = TEA.decpyUser(token);
		userName = TEA.decpyUser(userName);

		// A missing local token is reported as 9015 rather than 9026, so calling logout twice
		// fails on the second call with this code and sends no request.
		if (token == null || userName == null) {
			throw new IPPUserException("9015", "已经注销");
		}

		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "logout");
			reqJson.put("userName", userName);
			reqJson.put("userToken", token);
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("deviceType", config.getDeviceType());

			// 3 获取服务器反馈
			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "logout");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			NetData data = task.get();
			// The local token is deleted only after the server confirms the logout; if deletion
			// then fails, 9016 is thrown even though the server side has already logged out.
			if (data.getCode().equals("00000")) {

				// 4删除本地数据
				if (!init.delUserToken())
					throw new IPPUserException("9016", "删除本地token失败");
				return true;
			} else
				throw new IPPUserException(data.getCode(), data.getMess());

		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}

	}

	public String getSecPhone() throws IPPUserException {
		// 1.是否初始化，网络检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();

		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}

		// 2获取本地用户token
		UserToken user = init.getUserToken();
		String token = user.getUserToken();
		String userName = user.getUserName();
		// 解密
		token = TEA.decpyUser(token);
		userName = TEA.decpyUser(userName);
		if (token == null || userName == null) {
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "getSecphone");
			reqJson.put("userName", userName);
			reqJson.put("userToken", token);
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("deviceType", config.getDeviceType());

			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "getSecphone");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			NetData data;
			data = task.get();
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());

			// On success the secondary phone number is taken from the reply's message field, not
			// from a dedicated data field.
			return data.getMess();

		} catch (InterruptedException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}
	}

	public boolean setSecPhone(String phoneNum) throws IPPUserException {

		// 1.是否初始化，网络检查,手机号合法性检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}

		// The new secondary number must pass the same mobile-number check as login names; unlike
		// modifySecPhone, no SMS code is needed.
		if (!isPhoneNumberLegal(phoneNum)) {
			throw new IPPUserException("9023", "电话号码不合法");
		}
		// 2获取本地用户token
		UserToken user = init.getUserToken();
		String token = user.getUserToken();
		String userName = user.getUserName();
		token = TEA.decpyUser(token);
		userName = TEA.decpyUser(userName);

		if (token == null || userName == null) {
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");

		}
		// 2 组装数据
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "addSecphone");
			reqJson.put("secPhoneNum", phoneNum);
			reqJson.put("userName", userName);
			reqJson.put("userToken", token);
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("deviceType", config.getDeviceType());

			// 3 获取服务器反馈
			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "addSecphone");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			NetData data = task.get();
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());
		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}

		return true;

	}

	public boolean modifySecPhone(String phoneNum, String smsCode)
			throws IPPUserException {

		// 1.是否初始化，网络检查,手机号合法性检查，验证码合法性检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		if (!isPhoneNumberLegal(phoneNum)) {
			throw new IPPUserException("9023", "电话号码不合法");
		}
		// Changing an existing secondary number also needs a 6-character SMS code, which is
		// checked locally before the token is read.
		if (!isSmsLegal(smsCode)) {
			throw new IPPUserException("9022", "短信验证码格式不正确");
		}
		// 2获取本地用户token
		UserToken user = init.getUserToken();
		String token = user.getUserToken();
		String userName = user.getUserName();
		token = TEA.decpyUser(token);
		userName = TEA.decpyUser(userName);
		if (token == null || userName == null) {
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");

		}
		// 2 组装数据
		try {

			JSONObject reqJson = new JSONObject();
			reqJson.put("action", "modifySecphone");
			reqJson.put("secPhoneNum", phoneNum);
			reqJson.put("sms", smsCode);
			reqJson.put("userName", userName);
			reqJson.put("userToken", token);
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("deviceType", config.getDeviceType());

			// 3 获取服务器反馈
			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "modifySecphone");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			NetData data = task.get();
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());

		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}

		return true;
	}

	public boolean getPwdBySecPhone(String userName, String secPhonoe)
			throws IPPUserException {

		// 1.是否初始化，网络检查,手机号合法性检查
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();

		// Password recovery needs no config and no local token, so it works while logged out; both
		// the account name and the secondary number must be valid mobile numbers.
		if (context == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		if (!isPhoneNumberLegal(userName) || !isPhoneNumberLegal(secPhonoe)) {
			throw new IPPUserException("9023", "电话号码不合法");
		}

		// 2 组装数据
		try {
			JSONObject reqJson = new JSONObject();
			// No deviceType is sent with this request, which matches the config not being read
			// above.
			reqJson.put("action", "getPasswordBySecphone");
			reqJson.put("pkgName", context.getPackageName());
			reqJson.put("userName", userName);
			reqJson.put("secPhoneNum", secPhonoe);

			UserNetTask taskObject = new UserNetTask(NetConst.USER_MAG,
					reqJson.toString(), "getPasswordBySecphone");
			FutureTask<NetData> task = new FutureTask<NetData>(taskObject);
			new Thread(task).start();
			// 3 获取服务器反馈
			NetData data = task.get();
			if (!data.getCode().equals("00000"))
				throw new IPPUserException(data.getCode(), data.getMess());

		} catch (InterruptedException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e1) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		}

		return true;
	}

	public UserToken getToken() throws IPPUserException {

		// 1.是否合法
		if (!this.checkToken()) {
			throw new IPPUserException("00021", "用户令牌不合法（用户token失效，请重新登录）");
		}
		CHInit init = CHInit.getInstance();
		// The token is returned as read from CHInit, with its password, user name and token fields
		// still in their TEA-encrypted form.
		return init.getUserToken();
	}

	public UserToken getTokenNotEncrpt() throws IPPUserException {
		// 1.是否合法
		if (!this.checkToken()) {
			throw new IPPUserException("00021", "用户令牌不合法（用户token失效，请重新登录）");
		}
		CHInit init = CHInit.getInstance();
		// After the same validity check as getToken, the password, user name and token fields are
		// each decrypted with TEA.decpyUser and written back through the setters of the object
		// that getUserToken returned.
		UserToken token = init.getUserToken();
		String name = token.getPassword();
		name = TEA.decpyUser(name);
		token.setPassword(name);
		name = TEA.decpyUser(token.getUserName());
		token.setUserName(name);
		name = TEA.decpyUser(token.getUserToken());
		token.setUserToken(name);

		return token;

	}

	public boolean setToken(UserToken token) throws IPPUserException {

		// 1.是否初始化
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		// 2 加密后保存
		if (token != null) {

			// Password, user name and token are each encrypted with TEA.encpyUser and set back on
			// the caller's object, so after this call the passed UserToken holds encrypted values.
			// This is the form checkToken and the others decrypt with decpyUser.
			String name = token.getPassword();
			name = TEA.encpyUser(name);
			token.setPassword(name);
			name = TEA.encpyUser(token.getUserName());
			token.setUserName(name);
			name = TEA.encpyUser(token.getUserToken());
			token.setUserToken(name);
		}
		return init.saveUserToken(token);

	}

	private void putJson(JSONObject reqJson, UserInfo userInfo)
			throws JSONException {
		// Each field goes in only when it is non-null and non-empty, so an empty string cannot
		// clear a value on the server through this request.
		if (userInfo != null) {
			String str = userInfo.getNickName();
			if (str != null && !str.equals("")) {
				reqJson.put("nickName", str);
			}

			str = userInfo.getRealName();
			if (str != null && !str.equals("")) {
				reqJson.put("realName", str);
			}
			str = userInfo.getBirthday();
			if (str != null && !str.equals("")) {
				reqJson.put("birthday", str);
			}
			str = userInfo.getLocation();
			if (str != null && !str.equals("")) {
				reqJson.put("location", str);
			}

			str = userInfo.getSex();
			if (str != null && !str.equals("")) {
				reqJson.put("sex", str);
			}
			str = userInfo.getBloodType();
			if (str != null && !str.equals("")) {
				reqJson.put("bloodType", str);
			}

			str = userInfo.getEmail();
			if (str != null && !str.equals("")) {
				reqJson.put("email", str);
			}
			str = userInfo.getQq();
			if (str != null && !str.equals("")) {
				reqJson.put("qq", str);
			}

			str = userInfo.getMsn();
			if (str != null && !str.equals("")) {
				reqJson.put("msn", str);
			}

			str = userInfo.getWechat();
			if (str != null && !str.equals("")) {
				reqJson.put("wechat", str);
			}

			str = userInfo.getWeibo();
			if (str != null && !str.equals("")) {
				reqJson.put("weibo", str);
			}

			str = userInfo.getUniversity();
			if (str != null && !str.equals("")) {
				reqJson.put("university", str);
			}
			str = userInfo.getMajor();
			if (str != null && !str.equals("")) {
				reqJson.put("major", str);
			}
			str = userInfo.getSign();
			if (str != null && !str.equals("")) {
				reqJson.put("sign", str);
			}
			// Note the key mappings that differ from the getter names: getChinesZodiac goes under
			// "chineseZodiac", getPersonal under "personalInfo" and getIconUrl under "iconURL".
			str = userInfo.getChinesZodiac();
			if (str != null && !str.equals("")) {
				reqJson.put("chineseZodiac", str);
			}

			str = userInfo.getPhoneNum();
			if (str != null && !str.equals("")) {
				reqJson.put("phoneNum", str);
			}
			str = userInfo.getPersonal();
			if (str != null && !str.equals("")) {
				reqJson.put("personalInfo", str);
			}
			str = userInfo.getIconUrl();
			if (str != null && !str.equals("")) {
				reqJson.put("iconURL", str);
			}

		}

	}

	/**
	 * 密码合法性检查
	 * 
	 * @param password
	 * @return
	 */
	private boolean isPasswordLegal(String password) {
		// Null and empty are rejected first, so the length and pattern checks below never see
		// null.
		if (password == null || password.equals("")) {
			return false;
		}
		// Length must be 6 to 20 inclusive: "abc12" (5) fails, "abc123" (6) passes, and 21
		// characters fail. Any single character in U+4E00 to U+9FA5 then rejects the whole
		// password, while other symbols are allowed.
		if (password.length() < 6 || password.length() > 20)
			return false;
		// 不允许包含中文
		if (Pattern.compile("[\u4e00-\u9fa5]").matcher(password).find())
			return false;
		return true;
	}

	/**
	 * 短信验证码合法性检查
	 * 
	 * @param smscode
	 * @return
	 */
	private boolean isSmsLegal(String smscode) {
		if (smscode == null) {
			return false;
		} else {
			// 中文
			Pattern p1 = Pattern.compile("[\u4e00-\u9fa5]+");
			Matcher m1 = p1.matcher(smscode);

			// 英文字母
			Pattern p2 = Pattern.compile("[a-zA-Z]+");
			Matcher m2 = p2.matcher(smscode);
			// 标点符号
			Pattern p3 = Pattern.compile("\\p{Punct}");
			Matcher m3 = p3.matcher(smscode);

			// A code needs exactly 6 characters with no CJK character, ASCII letter or ASCII
			// punctuation. "123456" passes, "12345a" fails on the letter, and "12-456" fails
			// because '-' is punctuation. Other characters such as a space are not excluded, so
			// "12 456" passes.
			if (smscode.length() != 6 || m1.find() || m2.find() || m3.find())
				return false;

			return true;
		}
	}

	/**
	 * 手机号合法性检查
	 * 
	 * @param phoneNumber
	 * @return
	 */
	private boolean isPhoneNumberLegal(String phoneNumber) {
		// The length check rejects null and any string not exactly 11 characters long before the
		// regex runs.
		if (phoneNumber == null || phoneNumber.length() != 11) {
			return false;
		}
		// The first three digits must be 130-139, 170-179, 180-189, 145 or 147, or 15 followed by
		// any digit except 4; eight more digits follow. "13812345678" passes, while "15412345678"
		// and "14612345678" fail.
		String regex = "^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9])|(14[57]))\\d{8}$";
		if (!phoneNumber.matches(regex)) {
			return false;
		}
		return true;
	}

	/**
	 * 网络检测，如果存在可用网络则返回true
	 * 
	 * @param context
	 * @return
	 */
	private boolean isNetworkAvailable(Context context) {

		// A null context, or no active network reported by ConnectivityManager, returns false;
		// otherwise the answer is NetworkInfo.isAvailable().
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;

	}

	private byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Reads in 1024-byte chunks until read returns -1, appending only the bytes actually read
		// each time. An empty stream yields a zero-length array, never null.
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// Both streams are closed here, so the caller's stream is already closed when this
		// returns.
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

}

/*
 * Posts a JSON request, converted by TEA.encpyUser, to a user server and reads back a full user
 * profile. The constructor converts the JSON once. call() retries callServer() while it throws.
 * callServer() sends the body, passes the reply through TEA.decpyUser and, only for code 00000,
 * fills a UserInfo through generateInfo. Failures use the same error codes as UserHImageTask.
 */
package com.syvovio.ipp.chuser.user;

import android.util.Log;

import com.syvovio.ipp.chuser.common.TEA;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoNetTask implements Callable<UserInfoNetData> {
	private final String TAG = "userunit";
	private String requestJson;
	private HttpPost httpPost;

	public UserInfoNetTask(String requestUrl, String json) {
		Log.v(TAG, "TEA Source String = " + json);
		requestJson = TEA.encpyUser(json);
		Log.v(TAG, "TEA Target String = " + requestJson);

		httpPost = new HttpPost(requestUrl);
		Log.v(TAG, requestUrl);
	}

	/**
	 * Same retry rule as UserHImageTask: one attempt plus up to five retries on exceptions. The
	 * last error code is returned: 9012 when the exception text contains Timeout, otherwise 9029.
	 */
	public UserInfoNetData call() throws Exception {
		UserInfoNetData uInfoNetData = null;
		boolean done = true;
		int times = 5;
		// retry on exception, counting times down to 0
		do {
			done = true;
			try {
				uInfoNetData = callServer();
			} catch (Exception e) {
				done = false;
				Log.v(TAG, e.toString());
				if (e.toString().contains("Timeout")) {
					uInfoNetData = new UserInfoNetData("9012", "请求超时");
				} else {
					uInfoNetData = new UserInfoNetData("9029", "未知异常");
				}
			}
			Log.v(TAG, "times = " + times);
		} while (done == false && times-- > 0);
		return uInfoNetData;
	}

	private UserInfoNetData callServer() throws ClientProtocolException,
			IOException {
		UserInfoNetData uInfoNetData = null;
		// setHeaders replaces all headers on the reused HttpPost, so each attempt carries exactly
		// this one fixed browser-style User-Agent.
		Header[] headers = { new BasicHeader("User-Agent",
				"Mozilla/4.0"
						+ " (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; CIBA)") };
		// The body is the converted JSON as UTF-8 text labelled application/json.
		StringEntity stringEntity = new StringEntity(requestJson, "UTF-8");
		stringEntity.setContentType("application/json");
		httpPost.setEntity(stringEntity);

		httpPost.setHeaders(headers);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		// A new client per attempt, with 3000 ms connect and read timeouts, shut down in the
		// finally block.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);

		try {
		HttpResponse httpRsp = httpClient.execute(httpPost);
		int state = httpRsp.getStatusLine().getStatusCode();
		Log.v(TAG, "state = " + state);

		if (state == HttpStatus.SC_OK) {
			String tmpStr = EntityUtils.toString(httpRsp.getEntity(), "UTF-8");

			Log.v(TAG, "TEA Source String = " + tmpStr);
			tmpStr = TEA.decpyUser(tmpStr);
			Log.v(TAG, "TEA Target String = " + tmpStr);

			try {
				// A null decoded reply turns into an empty string, which fails to parse and yields
				// 9024.
				JSONObject jsonObj = new JSONObject(tmpStr == null ? "" : tmpStr);
				// optString gives an empty string when code is missing, so this comparison cannot
				// throw; that case falls to the else branch with an empty code.
				if (jsonObj.optString("code").equals("00000")) {
					UserInfo userInfo = generateInfo(jsonObj);

					uInfoNetData = new UserInfoNetData("00000", jsonObj.optString("msg"));
					uInfoNetData.setUserInfo(userInfo);
				} else {
					// Non-success codes carry the server's code and message but no UserInfo.
					uInfoNetData = new UserInfoNetData(jsonObj.optString("code"), jsonObj.optString("msg"));
				}
			} catch (JSONException e) {
				uInfoNetData = new UserInfoNetData("9024", "解析JSON数据出错");
			}

		} else if (state == HttpStatus.SC_NO_CONTENT) {
			// 204 maps to 9010 and any other non-200 status maps to 9011; neither is retried.
			uInfoNetData = new UserInfoNetData("9010", "无法连接到服务器");
		} else {
			uInfoNetData = new UserInfoNetData("9011", "HTTP异常");
		}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return uInfoNetData;
	}

	/**
	 * Copies profile fields from the reply into a new UserInfo. id, userName and nickName are
	 * always set, defaulting to 0 or an empty string when absent. Every other setter is called
	 * only when its key exists in the reply.
	 */
	private UserInfo generateInfo(JSONObject jsonObj) {
		UserInfo userInfo = new UserInfo();

		userInfo.setId(jsonObj.optInt("id"));
		userInfo.setUserName(jsonObj.optString("userName"));
		userInfo.setNickName(jsonObj.optString("nickName"));

		if (jsonObj.has("realName")) {
			userInfo.setRealName(jsonObj.optString("realName"));
		}

		if (jsonObj.has("birthday")) {
			userInfo.setBirthday(jsonObj.optString("birthday"));
		}

		if (jsonObj.has("location")) {
			userInfo.setLocation(jsonObj.optString("location"));
		}

		if (jsonObj.has("sex")) {
			userInfo.setSex(jsonObj.optString("sex"));
		}

		if (jsonObj.has("bloodType")) {
			userInfo.setBloodType(jsonObj.optString("bloodType"));
		}

		if (jsonObj.has("email")) {
			userInfo.setEmail(jsonObj.optString("email"));
		}

		if (jsonObj.has("qq")) {
			userInfo.setQq(jsonObj.optString("qq"));
		}

		if (jsonObj.has("msn")) {
			userInfo.setMsn(jsonObj.optString("msn"));
		}

		if (jsonObj.has("wechat")) {
			userInfo.setWechat(jsonObj.optString("wechat"));
		}

		if (jsonObj.has("weibo")) {
			userInfo.setWeibo(jsonObj.optString("weibo"));
		}

		if (jsonObj.has("university")) {
			userInfo.setUniversity(jsonObj.optString("university"));
		}

		if (jsonObj.has("major")) {
			userInfo.setMajor(jsonObj.optString("major"));
		}

		if (jsonObj.has("sign")) {
			userInfo.setSign(jsonObj.optString("sign"));
		}

		// Key names and setter names differ here: chineseZodiac feeds setChinesZodiac, and further
		// down personalInfo feeds setPersonal.
		if (jsonObj.has("chineseZodiac")) {
			userInfo.setChinesZodiac(jsonObj.optString("chineseZodiac"));
		}

		if (jsonObj.has("phoneNum")) {
			userInfo.setPhoneNum(jsonObj.optString("phoneNum"));
		}

		if (jsonObj.has("personalInfo")) {
			userInfo.setPersonal(jsonObj.optString("personalInfo"));
		}
		// The profile icon comes from key iconURL, while the upload reply read by UserHImageTask
		// uses imgURL.
		if (jsonObj.has("iconURL")) {
			userInfo.setIconUrl(jsonObj.optString("iconURL"));
		}
		if (jsonObj.has("thirdID")) {
			userInfo.setThirdId(jsonObj.optString("thirdID"));
		}

		return userInfo;
	}

}

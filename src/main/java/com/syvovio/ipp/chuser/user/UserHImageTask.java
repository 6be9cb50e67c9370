/*
 * Uploads an image file together with a JSON request to a user server as one multipart POST, and
 * turns the reply into a UserInfoNetData. The constructor converts the JSON with TEA.encpyUser and
 * prepares the shared request parts once. call() repeats callIconServer() while it throws.
 * callIconServer() maps the HTTP status and the decoded JSON reply to a code, a message and a
 * UserInfo carrying the returned image URL.
 */
package com.syvovio.ipp.chuser.user;

import android.util.Log;

import com.syvovio.ipp.chuser.common.TEA;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHImageTask implements Callable<UserInfoNetData> {
	private final String TAG = "userunit";
	private FileBody fileBody;
	private StringBody sBody;
	/**
	 * The request JSON after TEA.encpyUser; it is built once, so every retry sends the same json
	 * part.
	 */
	private String rquestJson;
	private HttpPost httpPost;

	public UserHImageTask(String requestUrl, String json, FileBody fileBody) {

		Log.v(TAG, "TEA Source String = " + json);
		rquestJson = TEA.encpyUser(json);
		Log.v(TAG, "TEA Target String = " + rquestJson);

		this.fileBody = fileBody;

		try {
			sBody = new StringBody(rquestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpPost = new HttpPost(requestUrl);
	}

	public UserInfoNetData call() throws Exception {
		UserInfoNetData uInfoNetData = null;
		boolean done = true;
		// Up to six attempts: after each failure the test times-- > 0 passes for 5, 4, 3, 2 and 1
		// and fails at 0. Only thrown exceptions are retried; HTTP or JSON error results return at
		// once.
		int times = 5;
		// retry on exception, counting times down to 0
		do {
			done = true;
			try {
				uInfoNetData = callIconServer();
			} catch (Exception e) {
				Log.v(TAG, e.toString());
				done = false;
				// A timeout is recognised from the text of the exception and gives code 9012,
				// while any other failure gives 9029; call() returns the code from the last
				// attempt.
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

	private UserInfoNetData callIconServer()
			throws ClientProtocolException, IOException {
		UserInfoNetData uInfoNetData = null;

		MultipartEntity entity = new MultipartEntity();

		entity.addPart("json", sBody);

		entity.addPart("image", fileBody);

		httpPost.setEntity(entity);

		// A new client is made for each attempt, with 3000 ms connect and read timeouts; the
		// finally block shuts its connection manager down whatever the outcome.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				3000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);

		Log.v(TAG, "url = " + httpPost.getURI().toString());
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
				// A null decoded reply becomes an empty string, which JSONObject rejects, so that
				// case ends as code 9024.
				JSONObject jsonObj = new JSONObject(tmpStr == null ? "" : tmpStr);
				uInfoNetData = new UserInfoNetData(jsonObj.optString("code"),
						jsonObj.optString("msg"));

				UserInfo userInfo = new UserInfo();
				String headImage = jsonObj.optString("imgURL");
				// The UserInfo is attached whatever the returned code is, and only its icon URL is
				// filled, and only when imgURL is non-empty.
				if (headImage != null && headImage.length() > 0)
					userInfo.setIconUrl(headImage);
				uInfoNetData.setUserInfo(userInfo);
			} catch (JSONException e) {
				uInfoNetData = new UserInfoNetData("9024", "解析JSON数据出错");
			}

		} else if (state == HttpStatus.SC_NO_CONTENT) {
			// HTTP 204 maps to 9010, and every other non-200 status maps to 9011.
			uInfoNetData = new UserInfoNetData("9010", "无法连接到服务器");
		} else {
			uInfoNetData = new UserInfoNetData("9011", "HTTP异常");
		}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return uInfoNetData;
	}

}

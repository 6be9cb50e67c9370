/*
 * Sends one family request as a Callable and returns a FamiliyNetData. Unlike the device task, it
 * posts to serverUrl as given and uses type only to choose how generateRes() parses the reply. The
 * body goes through TEA.encpyUser and the reply through TEA.decpyUser. callServer() stores the
 * parsed reply in the jsonObject field for generateRes(), so two threads running call() on one
 * instance would overwrite each other's reply.
 */
package com.syvovio.ipp.chuser.family;

import android.util.Log;

import com.syvovio.ipp.chuser.common.TEA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyNetTask implements Callable<FamiliyNetData> {

	private final String TAG = "userunit";
	private String requestJson;
	private HttpPost httpPost;
	private JSONObject jsonObject;// 用于解析的json返回对象
	private String requestType;

	/**
	 * Parameters are url, body, type, unlike DevUsrNetTask's url, type, body.
	 */
	public FamilyNetTask(String serverUrl, String familyInfo, String type) {
		Log.v(TAG, serverUrl);
		Log.v(TAG, "TEA Source String = " + familyInfo);
		requestJson = TEA.encpyUser(familyInfo);
		Log.v(TAG, "TEA Target String = " + requestJson);
		requestType = type;
		
		httpPost = new HttpPost(serverUrl);
	}

	@Override
	public FamiliyNetData call() throws Exception {
		FamiliyNetData data;
		// 重发网络请求次数(不含当次数)
		int repeat = 5;
		
	
		// With repeat = 5 there are up to 6 attempts. Only thrown exceptions are retried. Status
		// and JSON errors return after one try, as does any creatFamily request.
		while (true) {
			boolean isSuccess = true;
			try {
				data = callServer();
			} catch (Exception e) {
				Log.v(TAG, e.toString());
				isSuccess = false;
				// As in the device task, only exception text containing "Timeout" maps to 9012;
				// everything else maps to 9029.
				if (e.toString().contains("Timeout")) {
					data = new FamiliyNetData("9012", "请求超时");
				} else {
					data = new FamiliyNetData("9029", "未知异常");
				}
			}
			if (isSuccess) {
				break;
			} else {
				if (repeat > 0 && !"creatFamily".equals(requestType)) {
					repeat--;
					continue;
				} else {
					break;
				}
			}
		}
		return data;
	}

	private FamiliyNetData callServer() throws ClientProtocolException,
			IOException {
		Header[] headers = new Header[1];
		headers[0] = new BasicHeader(
				"User-Agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; CIBA)");
		StringEntity entity = new StringEntity(requestJson, "UTF-8");
		entity.setContentType("application/json");
		httpPost.setEntity(entity);
		httpPost.setHeaders(headers);
		FamiliyNetData data;

		// A new client is made per attempt and shut down in the finally block before call() can
		// retry.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
		// 设定连接超时和 Socket 超时，单位都是毫秒
		httpClient.getParams().setParameter("http.connection.timeout", 3000);
		httpClient.getParams().setParameter("http.socket.timeout", 3000);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		// 取得HTTP response的状态码
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		Log.v(TAG, "state = " + statusCode);
		if (statusCode == 200) {
			String strResult = EntityUtils.toString(httpResponse.getEntity(),
					"UTF-8");

			// 取得HTTP response
			Log.v(TAG, "TEA Source String = " + strResult);
			strResult = TEA.decpyUser(strResult);

			 Log.v(TAG, "TEA Target String = " + strResult);
			try {
				// A null from TEA.decpyUser becomes "", which fails to parse and yields 9024.
				jsonObject = new JSONObject(strResult == null ? "" : strResult);
				// Code and message sit at the top level of this reply, not inside a "result"
				// object.
				String code = jsonObject.optString("code");
				String msg = jsonObject.optString("msg");
				data = generateRes(code, msg);

			} catch (JSONException e) {

				data = new FamiliyNetData("9024", "解析JSON数据出错");
			}

		} else if (statusCode == 204) {
			// Only 200 is parsed. 204 gives 9010 and any other status gives 9011, all without a
			// retry.
			data = new FamiliyNetData("9010", "无法连接到服务器");
		} else {
			data = new FamiliyNetData("9011", "HTTP异常");
		}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return data;
	}

	/**
	 * 根据不同的需求，解析相关的数据
	 */
	private FamiliyNetData generateRes(String code, String msg) {
		// For creatFamily, the new id is read from the top-level "id" key.
		if (requestType.equals("creatFamily")) {
			// 创建家庭
			FamiliyNetData data = new FamiliyNetData(code, msg);
			if (jsonObject != null) {
				if (jsonObject.has("id")) {
					FamilyInfo info = new FamilyInfo();
					info.setFamilyid(jsonObject.optInt("id"));

					data.setFamInfo(info);
				}
			}
			return data;
		} else if (requestType.equals("getMembers")) {
			// 获取家庭所有成员
			FamiliyNetData data = new FamiliyNetData(code, msg);
			if (jsonObject != null) {
				if (jsonObject.has("memList")) {
					JSONArray array = jsonObject.optJSONArray("memList");
					ArrayList<String> memList = new ArrayList<String>();
					// Each entry contributes only its memName; an entry without one adds "".
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						String name = object.optString("memName");
						memList.add(name);
					}
					data.setMemList(memList);
				}
			}
			return data;
		} else if (requestType.equals("getFamilys")) {
			// 获取用户家庭列表
			FamiliyNetData data = new FamiliyNetData(code, msg);
			if (jsonObject != null) {
				// The family list is read from the "memList" key, the same key getMembers uses.
				// Each entry supplies id and familyName to FamilyInfo's constructor.
				if (jsonObject.has("memList")) {
					JSONArray array = jsonObject.optJSONArray("memList");
					ArrayList<FamilyInfo> famList = new ArrayList<FamilyInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						FamilyInfo info = new FamilyInfo(object.optInt("id"),
								object.optString("familyName"));
						famList.add(info);
					}
					data.setFamList(famList);
				}
			}
			return data;
		} else {
			// Any other type returns only code and message, with no list or family set.
			FamiliyNetData data = new FamiliyNetData(code, msg);
			return data;
		}
	}
}

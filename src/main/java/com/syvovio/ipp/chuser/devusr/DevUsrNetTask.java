/*
 * Sends one device or room request as a Callable and turns the reply into a DevUsrNetData. The
 * constructor builds a POST to serverUrl plus type and stores the body after passing it through
 * TEA.encpyDevc. call() wraps callServer() in retries. callServer() posts, checks the status,
 * passes the reply through TEA.decpyDevc, parses it and hands it to generateRes(). The parsed
 * reply sits in the jsonObject field between those two calls, so two threads running call() on one
 * instance would overwrite each other's reply.
 */
package com.syvovio.ipp.chuser.devusr;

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

public class DevUsrNetTask implements Callable<DevUsrNetData> {

	private final String TAG = "userunit";
	private String requestJson;
	private HttpPost httpPost;

	private String requestType;
	private JSONObject jsonObject;

	/**
	 * Parameters are url, type, body. type is both the path suffix and the key generateRes()
	 * switches on, e.g. "room/add" posts to serverUrl + "room/add".
	 */
	public DevUsrNetTask(String serverUrl, String type, String userInfo) {

		Log.v(TAG, serverUrl + type);
		httpPost = new HttpPost(serverUrl + type);
		Log.v(TAG, "TEA Source String = " + userInfo);
		// The body is transformed once here and reused unchanged on every retry.
		requestJson = TEA.encpyDevc(userInfo);
		Log.v(TAG, "TEA Target String = " + requestJson);
		requestType = type;
	}

	@Override
	public DevUsrNetData call() throws Exception {
		DevUsrNetData data;
		// 重发网络请求次数(不含当次数)
		int repeat = 5;
		// With repeat = 5 the loop makes at most six attempts. Only an exception from callServer()
		// causes another attempt; any returned result, including HTTP or JSON error codes, ends
		// the loop.
		while (true) {
			boolean isSuccess = true;
			try {
				data = callServer();
			} catch (Exception e) {
				Log.v(TAG, e.toString());
				isSuccess = false;
				// A timeout is recognised only by "Timeout" appearing in the exception's
				// toString(); anything else maps to 9029. After the last failed attempt, that
				// attempt's code is returned.
				if (e.toString().contains("Timeout")) {
					data = new DevUsrNetData("9012", "请求超时");
				} else {
					data = new DevUsrNetData("9029", "未知异常");
				}
			}
			// Logs the retries still left, not the attempts made: the first attempt logs 5.
			Log.v(TAG, "try times: " + repeat);
			if (isSuccess) {
				break;
			} else {
				if (repeat > 0) {
					repeat--;
					continue;
				} else {
					break;
				}
			}
		}
		return data;
	}

	private DevUsrNetData callServer() throws ClientProtocolException,
			IOException {
		// The array replaces any headers already on the reused HttpPost, and setEntity gives it
		// the body again on each attempt.
		Header[] headers = new Header[1];
		headers[0] = new BasicHeader(
				"User-Agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; CIBA)");
		StringEntity entity = new StringEntity(requestJson, "UTF-8");
		entity.setContentType("application/json");
		httpPost.setEntity(entity);
		httpPost.setHeaders(headers);
		DevUsrNetData data;

		// A new client is made per attempt. The finally block shuts its connection manager down
		// after the return value is computed, before call() can retry.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// 设定连接超时和 Socket 超时，单位都是毫秒
		httpClient.getParams().setParameter("http.connection.timeout", 3000);
		httpClient.getParams().setParameter("http.socket.timeout", 3000);
		try {
		HttpResponse httpResponse = httpClient.execute(httpPost);
		// 取得HTTP response的状态码
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		Log.v(TAG, "state = " + statusCode);
		if (statusCode == 200) {
			String strResult = EntityUtils.toString(httpResponse.getEntity(),
					"UTF-8");

			// 取得HTTP response
			Log.v(TAG, "TEA Source String = " + strResult);
			strResult = TEA.decpyDevc(strResult);
			Log.v(TAG, "TEA Target String = " + strResult);
			try {
				// A null from TEA.decpyDevc becomes "", which the JSONObject constructor rejects,
				// so the result is 9024.
				jsonObject = new JSONObject(strResult == null ? "" : strResult);
				// Code and message are read from a nested "result" object, not from the top level
				// as in FamilyNetTask.
				String code = jsonObject.optJSONObject("result").optString(
						"code");
				String msg = jsonObject.optJSONObject("result").optString("msg");
				data = generateRes(code, msg);

			} catch (JSONException e) {

				data = new DevUsrNetData("9024", "解析JSON数据出错");
			}

		} else if (statusCode == 204) {
			// Only 200 is parsed. 204 gives 9010 and every other status gives 9011; neither is
			// retried.
			data = new DevUsrNetData("9010", "无法连接到服务器");
		} else {
			data = new DevUsrNetData("9011", "HTTP异常");
		}
		return data;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds the result for requestType from the jsonObject field that callServer() has just set.
	 * A list or item is filled in only when its key is present; otherwise the DevUsrNetData
	 * default, an empty list or a null item, stays.
	 */
	private DevUsrNetData generateRes(String code, String msg) {

		if (requestType.equals("user/bind")) {
			// 绑定设备
			DevUsrNetData data = new DevUsrNetData(code, msg);
			if (jsonObject != null) {
				if (jsonObject.has("device")) {
					DeviceInfo device = new DeviceInfo();
					JSONObject deviceJsb = jsonObject.optJSONObject("device");
					if (deviceJsb.has("id")) {
						device.setDevid(deviceJsb.optInt("id"));
					}
					data.setDeviceInfo(device);
				}
			}
			return data;
		} else if (requestType.equals("room/add")) {
			// 新增房间
			DevUsrNetData data = new DevUsrNetData(code, msg);
			if (jsonObject != null) {
				if (jsonObject.has("room")) {
					RoomInfo room = new RoomInfo();
					JSONObject roomJsb = jsonObject.optJSONObject("room");
					if (roomJsb.has("id")) {
						room.setRoomid(roomJsb.optInt("id"));
					}
					data.setRoomInfo(room);
				}
			}
			return data;
		} else if (requestType.equals("user/getdevs")
				|| requestType.equals("family/getdevs")) {
			// 获取设备列表
			DevUsrNetData data = new DevUsrNetData(code, msg);
			if (jsonObject != null) {
				if (jsonObject.has("devlist")) {
					ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
					JSONArray devArray = jsonObject.optJSONArray("devlist");
					// Each array entry becomes one DeviceInfo. A missing field takes optString's
					// "" or optInt's 0, and "version" is stored through setSoftware.
					for (int i = 0; i < devArray.length(); i++) {
						JSONObject devJsb = devArray.optJSONObject(i);
						DeviceInfo device = new DeviceInfo();
						device.setCategory(devJsb.optString("category"));
						device.setDevid(devJsb.optInt("id"));
						device.setMac(devJsb.optString("mac"));
						device.setModel(devJsb.optString("model"));
						device.setNickName(devJsb.optString("nickName"));
						device.setSn(devJsb.optString("sn"));
						device.setSoftware(devJsb.optString("version"));
						device.setProductID(devJsb.optInt("productId"));
						devices.add(device);
					}
					data.setDeviceList(devices);
				}
			}
			return data;
		} else if (requestType.equals("room/getrooms")) {
			// 获取房间列表
			DevUsrNetData data = new DevUsrNetData(code, msg);
			if (jsonObject != null) {
				if (jsonObject.has("roomList")) {
					ArrayList<RoomInfo> rooms = new ArrayList<RoomInfo>();
					JSONArray roomArray = jsonObject.optJSONArray("roomList");
					for (int i = 0; i < roomArray.length(); i++) {
						JSONObject roomJsb = roomArray.optJSONObject(i);
						RoomInfo room = new RoomInfo();
						// crtime is kept as the raw string from the reply.
						room.setCrtime(roomJsb.optString("crtime"));
						room.setFamilyid(roomJsb.optInt("familyId"));
						room.setName(roomJsb.optString("name"));
						room.setRoomid(roomJsb.optInt("id"));
						rooms.add(room);
					}
					data.setRoomList(rooms);
				}
			}
			return data;

		} else {
			// Any other request type returns only code and message.
			DevUsrNetData data = new DevUsrNetData(code, msg);
			return data;

		}
	}

}

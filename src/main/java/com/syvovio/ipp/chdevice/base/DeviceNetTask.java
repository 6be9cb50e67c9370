/*
 * A Callable that posts one encrypted JSON body to a device URL and always reports its outcome as
 * a DeviceResult. call() retries callServer on exceptions, converting each failure into an ErrCode
 * result. callServer sends the request through a new DefaultHttpClient with 3000 ms timeouts,
 * decrypts the reply and reads result.code and result.msg. The HttpPost and the encrypted body are
 * created once in the constructor and reused on every attempt.
 */
package com.syvovio.ipp.chdevice.base;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNetTask implements Callable<DeviceResult> {
	private final String TAG = "chdevice";
	public String reqJson; // 加密后的请求json
	public HttpPost httpPost; // 请求对象

	public DeviceNetTask(String url, String reqJson) {
		// Encrypted once here, so every retry resends the same ciphertext.
		this.reqJson = TEA.encpyDevc(reqJson);
		this.httpPost = new HttpPost(url);
		Log.i(TAG, "url: " + url);
	}
	/**
	 * 请求服务器，出现异常时重试
	 */
	@Override
	public DeviceResult call() throws Exception {
		DeviceResult data = null;
		boolean result;
		// The check times-- > 0 passes for 5, 4, 3, 2 and 1, giving up to 6 attempts; the result
		// of the last failure is returned.
		int times = 5;
		do {
			result = true;

			try {
				data = callServer();
			} catch (Exception e) {
				Log.i(TAG, e.toString());
				result = false;
				// Timeout detection relies on the exception text containing "Timeout", as in
				// SocketTimeoutException. Any other exception maps to the unknown code.
				if (e.toString().contains("Timeout"))
					data = new DeviceResult(ErrCode.USER02_TIMEOUT_EXP, "连接超时，请稍后重试");
				else
					data = new DeviceResult(ErrCode.USER19_UNKNOWN_EXP, "未知异常");
			}
			Log.i(TAG, "times: " + times);
		} while ((!result) && (times-- > 0));

		return data;
	}

	/**
	 * 请求服务器
	 */
	private DeviceResult callServer() throws ClientProtocolException,
			IOException {

		DeviceResult data = null;
		String result;
		String dejson;

		Header[] headers = new Header[1];
		headers[0] = new BasicHeader(HTTP.USER_AGENT,
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; CIBA)");
		Log.i(TAG, "teajson: " + reqJson);
		StringEntity se = new StringEntity(reqJson, HTTP.UTF_8);
		se.setContentType("application/json");
		httpPost.setEntity(se);
		// setHeaders replaces the existing headers, so reusing httpPost across retries does not
		// pile them up.
		httpPost.setHeaders(headers);

		DefaultHttpClient httpClient = new DefaultHttpClient();

		// The connect and read limits both use NetCons.HTTP_RUNTIME, 3000 ms.
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, NetCons.HTTP_RUNTIME);
		httpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, NetCons.HTTP_RUNTIME);

		try {
		HttpResponse response = httpClient.execute(httpPost);
		// 获得http响应代码
		int statcode = response.getStatusLine().getStatusCode();
		Log.i(TAG, "httpcode: " + statcode);

		// Status 200 is parsed, 204 maps to the no-content code, and any other status maps to the
		// HTTP exception code.
		if (statcode == NetCons.HTTP_OK) {
			result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			Log.i(TAG, "result: " + result);
			dejson = TEA.decpyDevc(result);
			Log.i(TAG, "result: " + dejson);
			try {
				// decpyDevc returns null for an empty body. Substituting "" makes the JSONObject
				// constructor throw, so the parse-error result is used.
				JSONObject jObject = new JSONObject(dejson == null ? "" : dejson);
				JSONObject jresult = jObject.optJSONObject("result");
				if (jresult == null) {
					data = new DeviceResult(ErrCode.USER14_DEJSON_EXP, "解析JSON数据出错");
				} else {
					// optString yields "" for a missing code, which never equals the success value
					// "1000".
					data = new DeviceResult(jresult.optString("code"),
							jresult.optString("msg"));
				}
			} catch (JSONException e) {
				// 解析出错
				data = new DeviceResult(ErrCode.USER14_DEJSON_EXP, "解析JSON数据出错");
			}

		} else if (statcode == NetCons.HTTP_ERR) {
			data = new DeviceResult(ErrCode.USER00_NO_CONTENT, "无法连接到服务器");
		} else {
			data = new DeviceResult(ErrCode.USER01_HTTP_EXP, "HTTP异常");
		}
		} finally {
			// Shuts down the per-call client on every path, including exceptions, which then
			// propagate to call().
			httpClient.getConnectionManager().shutdown();
		}
		return data;
	}
}

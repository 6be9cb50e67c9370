/*
 * Runs one user-account request as a Callable and turns the server's reply into a NetData code and
 * message. The constructor TEA-encrypts the JSON payload and picks GET or POST by API name. call()
 * retries callServer() when it throws, and maps each exception to an error code. callServer()
 * sends the request, TEA-decrypts the reply and reads its code and msg. For login APIs it also
 * stores the encrypted name, token and password through CHInit.
 */
package com.syvovio.ipp.chuser.user;

import android.util.Log;

import com.syvovio.ipp.chuser.common.BlowFish;
import com.syvovio.ipp.chuser.common.NetData;
import com.syvovio.ipp.chuser.common.TEA;
import com.syvovio.ipp.chuser.init.CHInit;
import com.syvovio.ipp.chuser.init.UserToken;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带返回值的网络请求任务 
 */
public class UserNetTask implements Callable<NetData> {
	/**
	 * Only one of httpPost and httpGet is set by the constructor, and callServer() executes
	 * whichever is non-null.
	 */
	private HttpPost httpPost;
	private HttpGet httpGet;
	//TEA加密的json数据
	private String reqJsonString = "";
	//需要访问的api，也就是请求类型
	private String requestApi = "";
	//未加密json数据
	private String pwdInfo = "";
	
	private final String TAG = "userunit";
	
	/**
	 * 构造函数 
	 * @param requestUrl 请求的URL
	 * @param reqjsonString 待加密的json数据
	 * @param requestApi 请求类型
	 */
	public UserNetTask(String requestUrl, String reqjsonString, String requestApi) {
		// Keeps the plain JSON, because a successful userLogin reads the password field back out
		// of it.
		pwdInfo = reqjsonString;
		this.requestApi = requestApi;
		this.reqJsonString = TEA.encpyUser(reqjsonString);
		Log.v(TAG, "TEA Target String = " + reqJsonString);
		
		// 根据请求类型创建对应的httpPost或httpGet对象
		if(requestApi.equals("sendSms") || requestApi.equals("tokenCheck") || requestApi.equals("getSecphone") || requestApi.equals("getPasswordBySecphone")){
			// These four APIs send the encrypted JSON as the json query parameter, with no request
			// body.
			this.httpGet = new HttpGet(requestUrl + "?json=" + reqJsonString);
			Log.v(TAG, requestUrl + "?json=" + reqJsonString);
		}else{
			this.httpPost = new HttpPost(requestUrl);
			Log.v(TAG, requestUrl);
		}
	}

	public NetData call() throws Exception {
		// 若请求失败进行重试，最多请求6次
		NetData response;
	    // The counter runs 5,4,3,2,1,0, so there are at most six attempts. Only thrown exceptions
	    // lead to a retry; an HTTP or JSON error code returns at once.
	    for (int times = 5; ; times--) {
	    	boolean hasDone = true;
			try {
			    response = callServer();
			} catch (Exception e) {
				Log.v(TAG, e.toString());
				hasDone = false;
				
				// 分析不同失败情况返回对应错误码
				if (e.toString().contains("Timeout")) {
					response = new NetData("9012", "请求超时,请检查网络");
				} else if (e instanceof ClientProtocolException) {
					response = new NetData("9011", "网络异常");
				} else if (e instanceof IOException) {
					response = new NetData("9030", "网络异常");
				} else {
					response = new NetData("9029", "未知异常");
				}
			}
			Log.v(TAG, "times = " + times);
			// A success returns at once. After a failure the loop continues until times reaches 0,
			// and then the last error code is returned.
			if (hasDone || times <= 0) {
				return response;
			}
		}
	}
	
	/**
	 * 真正处理网络请求过程的函数 
	 * @return 请求结果
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private NetData callServer() throws ClientProtocolException, IOException {
		NetData response = null;
		// 设置http head信息
		if (null != httpPost) {
			// The body and headers are set again on each attempt, so a retry sends the same
			// payload.
			Header[] headers = {
					new BasicHeader("User-Agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; CIBA)")
			};
			StringEntity entity = new StringEntity(reqJsonString, HTTP.UTF_8);// 用UTF-8编码
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
			httpPost.setHeaders(headers);
		}
		
		// 设置连接超时和 Socket 超时
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
		try {
		// 将请求返回值存储在结果集中
		HttpResponse httpResponse = httpClient.execute(httpGet == null ? httpPost : httpGet);
		int state = httpResponse.getStatusLine().getStatusCode();
		Log.v(TAG, "state = " + state);
		if (state == HttpStatus.SC_OK) {
			String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");// 使用UTF-8编码解码
			Log.v(TAG, "TEA Source String = " + result);
			result = TEA.decpyUser(result);
			
			// 解析服务器返回的json数据
			try {
				// A null decryption result becomes "", which JSONObject rejects, so the reply is
				// reported as 9024.
				JSONObject resultObject = new JSONObject(result == null ? "" : result);
				// optString gives an empty string, not null, for a missing key.
				String userName = resultObject.optString("userName");
				String userToken = resultObject.optString("userToken");
				UserToken tokenInfo = new UserToken();
				if(requestApi.equals("userLogin")){	
				    if(resultObject.optString("code").equals("00000") && null != userName && null != userToken){
				    	// The request password is BlowFish-decrypted from the plain JSON, then
				    	// TEA-encrypted with the name and token before it is saved.
				    	JSONObject pwdObject = new JSONObject(pwdInfo);
				    	BlowFish  blow=new BlowFish("BLOWFISH_KEY_PLACEHOLDER");
				        String pwd = blow.decryptString(pwdObject.optString("password"));
				  	  
				    	tokenInfo.setPassword(TEA.encpyUser(pwd));
				    	tokenInfo.setUserName(TEA.encpyUser(userName));
				        tokenInfo.setUserToken(TEA.encpyUser(userToken));
					    // The server said 00000, but failing to save locally still turns the
					    // result into 9017.
					    if(!CHInit.getInstance().saveUserToken(tokenInfo)){
					    	response = new NetData("9017", "存储token失败");
					    } else {
					    	response = new NetData("00000", resultObject.optString("msg"));
					    }
				    }else{
				    	response = new NetData(resultObject.optString("code"), resultObject.optString("msg"));
				    }
				}else if (requestApi.equals("smsLogin")){
					if((resultObject.optString("code").equals("00000") && null != userName && null != userToken)){
				    	// SMS login has no password in its request, so a fixed literal is stored
				    	// encrypted in its place.
				    	tokenInfo.setPassword(TEA.encpyUser("123456"));
				    	tokenInfo.setUserName(TEA.encpyUser(userName));
				        tokenInfo.setUserToken(TEA.encpyUser(userToken));
					    if(!CHInit.getInstance().saveUserToken(tokenInfo)){
					    	response = new NetData("9017", "存储token失败");
					    } else {
					    	response = new NetData("00000", resultObject.optString("msg"));
					    }
				    }else{
				    	response = new NetData(resultObject.optString("code"), resultObject.optString("msg"));
				    }
				}else if (requestApi.equals("getSecphone")) {
					// When secPhoneNum is present, its value is returned in the message slot
					// instead of msg.
					if (resultObject.has("secPhoneNum")) {
						response = new NetData(resultObject.optString("code"), resultObject.optString("secPhoneNum"));
					} else {
						response = new NetData(resultObject.optString("code"), resultObject.optString("msg"));
					}
				} else{
			    	response = new NetData(resultObject.optString("code"), resultObject.optString("msg"));
				}
			} catch (JSONException e) {
				response = new NetData("9024", "解析JSON数据出错");
			}
		} else if (state == HttpStatus.SC_NO_CONTENT) {
			// Status 204 is reported as being unable to reach the server. Every other non-200
			// status gives 9011, the same code as a ClientProtocolException.
			response = new NetData("9010", "无法连接到服务器");
		} else {
			response = new NetData("9011", "HTTP异常");
		}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}
}

/*
 * Sends HTTP requests through one-shot DefaultHttpClient instances and returns each response body
 * as a String: form POST, JSON POST, plain GET, GET with form parameters, GET carrying a
 * Gson-serialised object, and a multipart image upload. The form POST and both parameterised GETs
 * share a session cookie through getCookie, which returns the static cookieStore or rebuilds it
 * from the JSESSIONID saved in PreferencesService, and saveCookie, which keeps the client's store
 * after the call and persists that cookie. Most methods pass the body through isJson and trim it
 * to the outermost braces, or return the sentinel "None Json String Returned". Failures are logged
 * or printed and are not thrown, except for unchecked exceptions in getInfoByPostString.
 */
package com.syvovio.aircontrol.net;

import android.text.TextUtils;

import com.syvovio.aircontrol.tools.Log;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only; the one piece of state is the cookieStore field, shared by every call and
 * every thread.
 */
public class HttpUtil {
	
	//HTTP连接超时（单位：毫秒）
	  private static final int CONNECTION_TIMEOUT = (int)TimeUnit.SECONDS.toMillis(60);
	  //Socket超时（单位：微秒）
	  private static final int SOCKET_TIMEOUT = (int)TimeUnit.SECONDS.toMicros(60);
	  
	  /**
	   * Posts params as a UTF-8 form body and reads the body only when the status is exactly 200
	   * and an entity is present. Every other outcome leaves the sentinel string. The client's
	   * cookies are saved afterwards even when the request failed.
	   */
	  public static String getInfoByPost(String url, List<NameValuePair> params){
	    String strResult = "None Json String Returned";
	    // A null list returns null rather than the sentinel, so callers must handle both.
	    if ( params == null )     return null;
	    
	    HttpParams httpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
	    HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
	    
	    DefaultHttpClient _httpClient = new DefaultHttpClient();
	    
	    // Reusing the stored cookie store sends the previous JSESSIONID, so the server sees the
	    // same session across calls.
	    CookieStore cookie = getCookie();
		if(cookie != null){
			 _httpClient.setCookieStore(cookie);
		}
	    
	    
	    HttpPost httpPost = new HttpPost(url);
	    
	    try {
	            // Pairs such as (a,1) and (b,x y) are encoded as a=1&b=x+y.
	            HttpEntity mEntity = new UrlEncodedFormEntity(params,"UTF-8");
	            httpPost.setEntity(mEntity);

	            HttpResponse mHttpResponse = _httpClient.execute(httpPost);
	            if (mHttpResponse == null) {
	                Log.i("Asset", "get url failed, response is empty.");
	            } else if (mHttpResponse.getStatusLine().getStatusCode() != 200){
	                Log.i("Asset", "get url failed, status code is not 200");
	            }else {
	                HttpEntity mResponseEntity = mHttpResponse.getEntity();
	                if (mResponseEntity == null) {
	                    Log.i("Asset", "get url failed, entity is null");
	                } else {
	                    InputStream mRespStream = mResponseEntity.getContent();
	                    strResult = convertStreamToString(mRespStream);
	                    Log.e("httpdebug",strResult);
	                    mRespStream.close();
	                }
	            }
	        
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }  catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        
	        // convertStreamToString ends each line with "\n". A body of {"a":1} therefore arrives
	        // as {"a":1} followed by a newline, and the substring from the first "{" to the last
	        // "}" drops that trailing newline.
	        if ( isJson(strResult) )
	        {
	        	strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}")+1);
	        }
	        else
	        {
	        	strResult = "None Json String Returned";
	        }
	        
	        // Stores this client's cookie store in the static field, so the next call reuses
	        // whatever cookies this response set.
	        saveCookie(_httpClient.getCookieStore());
	        return strResult;
	  }
	    /**
	     * Serialises o with Gson and posts it as an application/json UTF-8 body. No cookies are
	     * attached or saved, and the status code is not checked, so an error page body is returned
	     * as well. Any exception, including a missing entity, leaves the sentinel.
	     */
	    public static String getInfoByPostObject(String sendurl, Object o){
	    	
	    	GsonBuilder gb = new GsonBuilder(); 
	    	Gson gson = gb.create();
	    	String send=gson.toJson(o);


	    	Log.v("netdebug", "getInfoByPostObject==========sendurl====================="+sendurl);
	    	Logger.d("THH", "getInfoByPostObject==========sendurl====================="+sendurl);
	    	
	    	Log.v("netdebug", "getInfoByPostObject==========send====================="+send);
	    	Logger.d("THH", "getInfoByPostObject==========send====================="+send);
	    	
	    	String result = "None Json String Returned";
	        try{
	            StringEntity entity = new StringEntity(send, HTTP.UTF_8);
	            // 发送Json格式的数据请求
	            entity.setContentType("application/json");
	    
	            HttpClient httpClient = new DefaultHttpClient();
	            
	            // As written, http.socket.timeout receives CONNECTION_TIMEOUT (60,000) and
	            // http.connection.timeout receives SOCKET_TIMEOUT (60,000,000); both are read as
	            // milliseconds.
	            httpClient.getParams().setIntParameter("http.socket.timeout", CONNECTION_TIMEOUT);  //设置连接超时和 Socket 超时
	            httpClient.getParams().setIntParameter("http.connection.timeout", SOCKET_TIMEOUT);
	            
	            HttpPost httpPost = new HttpPost(sendurl);
	    
	            httpPost.setEntity(entity);
	            
	            HttpResponse httpResponse = httpClient.execute(httpPost);
	            InputStream inputStream = httpResponse.getEntity().getContent();
	            
	    
	            StringBuffer sb = new StringBuffer();
	            InputStreamReader isr = new InputStreamReader(inputStream);
	            BufferedReader br = new BufferedReader(isr);
	            String response = new String("");
	            // readLine strips line breaks, so a body of "a", newline, "b" comes back as "ab".
	            while((response=br.readLine())!=null){
	                sb.append(response);
	                
	            }
	            br.close();
	            result= sb.toString();
	            Log.v("netdebug", "getInfoByPostObject==========received====================="+result);
	            Logger.d("THH", "getInfoByPostObject==========received====================="+result);
	            
	        }catch(UnsupportedEncodingException e){
	            Log.d("exception", "UnsupportedEncodingException");
	            e.printStackTrace();
	        }catch(ClientProtocolException e){
	            Log.d("exception", "ClientProtocolException");
	            e.printStackTrace();
	        }catch(IOException e){
	            Log.d("exception", "IOException");
	            e.printStackTrace();
	        }
	        catch(Exception e){
	            Log.d("exception", "Exception");
	            e.printStackTrace();
	        }
	            // The raw body is returned without isJson filtering or brace trimming.
	            return result;
	    }
	    
	    /**
	     * Same JSON post as getInfoByPostObject, but without timeouts or cookies. On a checked
	     * exception it returns null. Unchecked exceptions, such as a null response entity, are not
	     * caught and reach the caller.
	     */
	    public static String getInfoByPostString(String sendUrl, String send){
	    	String result = null;
	        try {
	            StringEntity entity = new StringEntity(send, HTTP.UTF_8);
	            // 发送Json格式的数据请求
	            entity.setContentType("application/json");
	    
	            HttpClient httpClient = new DefaultHttpClient();
	            
	            HttpPost httpPost = new HttpPost(sendUrl);
	    
	            httpPost.setEntity(entity);
	            
	            HttpResponse httpResponse = httpClient.execute(httpPost);
	            InputStream inputStream = httpResponse.getEntity().getContent();
	            
	    
	            StringBuffer sb = new StringBuffer();
	            InputStreamReader isr = new InputStreamReader(inputStream);
	            BufferedReader br = new BufferedReader(isr);
	            String response = new String("");
	            while((response=br.readLine())!=null){
	                sb.append(response);
	                
	            }
	            br.close();
	            result= sb.toString();
	            System.out.println(result);
	            
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	            return result;
	    }
	  
	  /**
	   * GET without cookies, with no cookie saving and no JSON filtering. The result is the body
	   * with a "\n" after each line, or the sentinel when nothing was read. Any exception is
	   * caught and logged.
	   */
	  public static String getInfoByGet(String url){
	        String strResult = "None Json String Returned";
	        
	        HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
	        DefaultHttpClient _httpClient = new DefaultHttpClient();
	      
	        HttpGet httpget = new HttpGet(url);

	        try {
	            HttpResponse mHttpResponse = _httpClient.execute(httpget);
	            if (mHttpResponse == null) {
	                Log.i("Asset", "get url failed, response is empty.");
	            } else if (mHttpResponse.getStatusLine().getStatusCode() != 200){
	                Log.i("Asset", "get url failed, status code is not 200");
	            }else {
	                HttpEntity mResponseEntity = mHttpResponse.getEntity();
	                if (mResponseEntity == null) {
	                    Log.i("Asset", "get url failed, entity is null");
	                } else {
	                    InputStream mRespStream = mResponseEntity.getContent();
	                    strResult = convertStreamToString(mRespStream);
	                    Log.e("httpdebug",strResult);
	                    mRespStream.close();
	                }
	            }
	        } catch (Exception e) {
	        	Log.e("Asset", "Exception = " + e.toString());
	        }
	        finally {
	        	// Shutting the manager down in finally releases this throwaway client's
	        	// connections whether or not the request threw.
	        	ClientConnectionManager connectionMgr = _httpClient.getConnectionManager();
	            connectionMgr.closeExpiredConnections();
	            connectionMgr.shutdown();
	        }

	        // isEmpty covers both a null result from convertStreamToString and an empty body,
	        // mapping each to the sentinel.
	        if ( TextUtils.isEmpty(strResult)  )
	        {
	        	strResult = "None Json String Returned";
	        }
	        
	        return strResult;
	    }
	    
	    /**
	     * Appends the encoded params as a query string and shares the session cookie. The
	     * connection manager is shut down before saveCookie runs, but the store object is still
	     * read from the client.
	     */
	    public static String getInfoByGet(String url, List<NameValuePair> params){
	        String strResult = "None Json String Returned";
	        if ( params == null )       return null;
	        
	        // For example, (id,1) and (name,a b) format to id=1&name=a+b.
	        String paramsText = URLEncodedUtils.format(params, "UTF-8");
	        
	        HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
	        DefaultHttpClient _httpClient = new DefaultHttpClient();
	        
	        CookieStore cookie = getCookie();
			if(cookie != null){
				 _httpClient.setCookieStore(cookie);
			}

	        // A "?" is always inserted, so a url that already has a query string would end up with
	        // a second "?".
	        HttpGet httpget = new HttpGet(url + "?" + paramsText);

	        try {
	                HttpResponse mHttpResponse = _httpClient.execute(httpget);
	                if (mHttpResponse == null) {
	                    Log.i("Asset", "get url failed, response is empty.");
	                } else if (mHttpResponse.getStatusLine().getStatusCode() != 200){
	                    Log.i("Asset", "get url failed, status code is not 200");
	                }else {
	                    HttpEntity mResponseEntity = mHttpResponse.getEntity();
	                    if (mResponseEntity == null) {
	                        Log.i("Asset", "get url failed, entity is null");
	                    } else {
	                        InputStream mRespStream = mResponseEntity.getContent();
	                        strResult = convertStreamToString(mRespStream);
	                        Log.e("httpdebug",strResult);
	                        mRespStream.close();
	                    }
	                }

	        } catch (Exception e) {
	            Log.e("Asset", "Exception = " + e.toString());
	        }
	        finally {
	        	ClientConnectionManager connectionMgr = _httpClient.getConnectionManager();
	            connectionMgr.closeExpiredConnections();
	            connectionMgr.shutdown();
	        }

	        if ( isJson(strResult)  )
	        {
	        	strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}")+1);
	        }
	        else
	        {
	        	strResult = "None Json String Returned";
	        }
	        saveCookie(_httpClient.getCookieStore());
	        return strResult;
	    }
	    
	    /**
	     * Serialises o with Gson and sends it as the single query parameter "json". For an object
	     * with field a=1, the query becomes json=%7B%22a%22%3A1%7D.
	     */
	    public static String getInfoByGetObject(String url, Object o){
	    	
	    	GsonBuilder gb = new GsonBuilder(); 
	    	Gson gson = gb.create();
	    	String send=gson.toJson(o);


	    	Logger.d("THH", "getInfoByGettObject==========sendurl====================="+url);
	    	
	    	Logger.d("THH", "getInfoByGettObject==========send====================="+send);
	    	
	    	// Starting from null means any failure reaches isJson(null), which returns false, so
	    	// the method yields the sentinel.
	    	String strResult = null;
	        
	        HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
	        
	        List <NameValuePair> params = new ArrayList <NameValuePair>();
	        NameValuePair pair = new BasicNameValuePair("json",send);
	        params.add(pair);
	        String paramsText = URLEncodedUtils.format(params, "UTF-8");
	        DefaultHttpClient _httpClient = new DefaultHttpClient();
	        
	        CookieStore cookie = getCookie();
			if(cookie != null){
				 _httpClient.setCookieStore(cookie);
			}

	        HttpGet httpget = new HttpGet(url + "?" + paramsText);
	        
	        Logger.d("THH", "getInfoByGettObject==========send http get====================="+url + "?" + paramsText);

	        try {
	                HttpResponse mHttpResponse = _httpClient.execute(httpget);
	                // Non-200 responses and missing entities are skipped silently here, unlike the
	                // other GET methods, which log them.
	                if (mHttpResponse != null && mHttpResponse.getStatusLine().getStatusCode() == 200) {
	                    HttpEntity mResponseEntity = mHttpResponse.getEntity();
	                    if (mResponseEntity != null) {
	                        InputStream mRespStream = mResponseEntity.getContent();
	                        strResult = convertStreamToString(mRespStream);
	                        Log.e("THH","result=="+strResult);
	                        mRespStream.close();
	                    }
	                }

	        } catch (Exception e) {
	            Log.e("THH", "HttpUtil getInfoByGetObject Exception = " + e.toString());
	        }
	        finally {
	        	ClientConnectionManager connectionMgr = _httpClient.getConnectionManager();
	            connectionMgr.closeExpiredConnections();
	            connectionMgr.shutdown();
	        }

	        if ( isJson(strResult)  )
	        {
	        	strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}")+1);
	        }
	        else
	        {
	        	strResult = "None Json String Returned";
	        }
	        saveCookie(_httpClient.getCookieStore());
	        return strResult;
	    }
	    
	    /**
	     * Uploads imgFile as the multipart part "imageFile" with MIME type image/jpeg. No cookies
	     * are sent or saved. A null file returns null.
	     */
	    public static String getInfoByPost(String url, File imgFile){
	        String strResult = "None Json String Returned";
	        if ( imgFile == null )     return null;
	        
	        HttpParams httpParams = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
	        
	        DefaultHttpClient _httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);
	        
	        try {
	            MultipartEntity mEntity = new MultipartEntity();
	            ContentBody cbFile = new FileBody(imgFile, "image/jpeg");
	            mEntity.addPart("imageFile", cbFile);
	            httpPost.setEntity(mEntity);

	            HttpResponse mHttpResponse = _httpClient.execute(httpPost);
	            if (mHttpResponse == null) {
	                Log.i("Asset", "get url failed, response is empty.");
	            } else if (mHttpResponse.getStatusLine().getStatusCode() != 200){
	                Log.i("Asset", "get url failed, status code is not 200");
	            }else {
	                HttpEntity mResponseEntity = mHttpResponse.getEntity();
	                if (mResponseEntity == null) {
	                    Log.i("Asset", "get url failed, entity is null");
	                } else {
	                    InputStream mRespStream = mResponseEntity.getContent();
	                    strResult = convertStreamToString(mRespStream);
	                    Log.e("httpdebug",strResult);
	                    mRespStream.close();
	                }
	            }
	        
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }  catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

	        if ( isJson(strResult)  )
	        {
	        	strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}")+1);
	        }
	        else
	        {
	        	strResult = "None Json String Returned";
	        }
	        return strResult;
	  }
	    // 将StreamHttpResponce转换为String
	    private static String convertStreamToString(InputStream is) {
	        BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
				StringBuilder sb = new StringBuilder();
	        
				String line = null;
				try {
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					} 
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} 
					catch (IOException e) {
						e.printStackTrace();
					}
				}
	        
				return sb.toString();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return null;
			}
	    }
	    
	    /**
	     * Returns true only for a non-empty string that JSONObject accepts. A JSON array such as
	     * [1], or text before the opening brace, returns false.
	     */
	    public static Boolean isJson(String str){
	        try {
	            if(str == null || str.length() <= 0)    return false;
	            JSONObject obj = new JSONObject(str);
	        } catch (JSONException e) {
	            return false;
	        }
	        
	 
	        return true;
	    }
	    
	    /**
	     * Once this field is set, getCookie never rereads preferences. Each saveCookie call
	     * replaces it, and a null argument clears it so that the next getCookie reloads from
	     * preferences.
	     */
	    private static CookieStore cookieStore;
	    
	    /**
	     * Persists only cookies named JSESSIONID, compared ignoring case, storing "name:value"
	     * plus domain, path and version. If several match, the last one wins. Each cookie is cast
	     * to BasicClientCookie.
	     */
	    private static void saveCookie(CookieStore cs){
	    	cookieStore =cs;
	    	if(cookieStore!=null){
	    		List<Cookie> cookiestemp = cookieStore.getCookies();
	    		if(cookiestemp != null && cookiestemp.size()>0){
	    			   for (int i = 0; i < cookiestemp.size(); i++) {
	    	                BasicClientCookie item = (BasicClientCookie) cookiestemp.get(i);
	    	                if("JSESSIONID".equalsIgnoreCase(item.getName())){
	    	                	String domain = item.getDomain();
	    	                	String path = item.getPath();
	    	                	int version = item.getVersion();
	    	                	PreferencesService.setPreferences("cookie", item.getName()+":"+item.getValue());
	    	                	PreferencesService.setPreferences("domain", domain);
	    	                	PreferencesService.setPreferences("path", path);
	    	                	PreferencesService.setInt("version", version);
	    	                }
	    	            }
	    		}
	    	}
	    }
	    
	    /**
	     * Prefers the in-memory store; otherwise it builds a one-cookie BasicCookieStore from
	     * preferences. It returns null when no cookie string is saved.
	     */
	    private static CookieStore getCookie(){
	    	if(cookieStore!=null){
	    		return cookieStore;
	    	}
	    	
	    	String cookiesStr = PreferencesService.getInfo("cookie");
	    	String domain = PreferencesService.getInfo("domain");
	    	String path= PreferencesService.getInfo("path");
	    	
	    	if(cookiesStr != null && !cookiesStr.equals("") ){
	    	    // Only the first two colon-separated pieces are used, so "JSESSIONID:abc:def"
	    	    // yields the value "abc".
	    	    String sp[] = cookiesStr.split(":");
	    		BasicClientCookie cookie = new BasicClientCookie(sp[0], sp[1]);
	    		int version = PreferencesService.getInt("version");
	    		cookie.setVersion(version);
	    		cookie.setDomain(domain);
	    		cookie.setPath(path);
		    	
	    		cookieStore = new BasicCookieStore();
	    		cookieStore.addCookie(cookie);
	    	}
	    	if(cookieStore != null){
	    		Log.i("httpdebug", cookieStore.toString());
	    	}
	    	return cookieStore;
	    }
	  	
	   
	    

}

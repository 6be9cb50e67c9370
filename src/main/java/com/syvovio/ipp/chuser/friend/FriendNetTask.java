/*
 * Sends one encrypted friend-related request to the server and turns the decrypted JSON reply into
 * a NetData result. The constructor encrypts the parameters with TEA and, depending on
 * requestType, prepares either a GET that carries them in a json query parameter or a POST that
 * carries them as the body. call runs callServer and retries after exceptions; callServer executes
 * the request, checks the status, then decrypts and parses the body. The parsed reply is kept in
 * the object field, which generateRes reads to build the result type matching requestType.
 */
package com.syvovio.ipp.chuser.friend;

import android.util.Log;

import com.syvovio.ipp.chuser.common.NetData;
import com.syvovio.ipp.chuser.common.TEA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器交互的核心类
 */
public class FriendNetTask implements Callable<NetData> {
    private final String TAG = "userunit";
    /**
     * The constructor sets exactly one of httpPost and httpGet, and callServer chooses the request
     * by whichever is non-null.
     */
    private HttpPost httpPost;
    private HttpGet httpGet;
    private String requestJson;
    /**
     * The last parsed reply: written by callServer and read by generateRes. It stays null until a
     * reply parses.
     */
    private JSONObject object;
    /**
     * Selects both the HTTP method in the constructor and the result type built in generateRes.
     */
    private String requestType;

    /**
     * @param requestUrl  请求的地址
     * @param params      具体的包体
     * @param requestType 具体的请求类型
     */
    public FriendNetTask(String requestUrl, String params, String requestType) {
        Log.v(TAG, "TEA Source String = " + params);
        // Parameters are encrypted only once, here, so every retry resends the same encrypted
        // string.
        this.requestJson = TEA.encpyUser(params);
        Log.v(TAG, "TEA Target String = " + requestJson);
        this.requestType = requestType;
        // Only these three types use GET, with the encrypted text appended directly after ?json=.
        // All others, including recommendFriend, POST it as the body.
        if (requestType.equals("listApp") || requestType.equals("listFriend") || requestType.equals("requestFriend")) {
            Log.v(TAG, "url = " + requestUrl + "?json=" + requestJson);
            httpGet = new HttpGet(requestUrl + "?json=" + requestJson);
        } else {
            Log.v(TAG, "url = " + requestUrl);
            httpPost = new HttpPost(requestUrl);
        }
    }

    @Override
    public NetData call() throws Exception {
        NetData res = null;
        boolean finished;
        // 失败时最多重试5次
        int tryMax = 5;
        // Each failed attempt decrements tryMax. Starting from 5, the loop calls callServer at
        // most 6 times: once plus five retries, and it breaks when the sixth attempt fails with
        // tryMax at 0. A non-200 status does not throw, so it returns at once without a retry.
        while (true) {
            finished = true;
            try {
                res = callServer();
            } catch (Exception e) {
                finished = false;
                // Timeout exceptions such as SocketTimeoutException contain "Timeout" in their
                // toString and map to 9012; any other exception gives 9029. call returns the code
                // from the last attempt.
                if (e.toString().contains("Timeout")) {
                    res = generateRes("9012", "请求超时");
                } else {
                    res = generateRes("9029", "未知异常");
                }
            }
            if (tryMax > 0 && !finished) {
                tryMax--;
            } else {
                break;
            }
        }
        return res;
    }

    private NetData callServer() throws ClientProtocolException, IOException {
        NetData netData = null;
        // The body and User-Agent header are set again on every attempt, replacing the previous
        // entity and headers.
        if (httpPost != null) {
            Header[] header = {new BasicHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; CIBA)")};
            StringEntity jsonpara = new StringEntity(requestJson, "UTF-8");
            jsonpara.setContentType("application/json");
            httpPost.setEntity(jsonpara);
            httpPost.setHeaders(header);
        }

        HttpResponse response = null;
        // Each attempt creates a new client and shuts its connection manager down in finally, so
        // no connection carries over between retries.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
        // The connect and read timeouts are both 3000 ms. Exceeding either throws, and call maps
        // that exception to 9012.
        httpClient.getParams().setParameter("http.connection.timeout", 3000);
        httpClient.getParams().setParameter("http.socket.timeout", 3000);
        if (httpGet != null) {
            response = httpClient.execute(httpGet);
        } else {
            response = httpClient.execute(httpPost);
        }
        int state = response.getStatusLine().getStatusCode();
        Log.v(TAG, "state = " + state);
        if (state == 200) {
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");
            Log.v(TAG, "TEA Source String = " + result);
            // The body is decrypted before parsing. A null result becomes an empty string, which
            // JSONObject rejects, giving 9024.
            result = TEA.decpyUser(result);
            Log.v(TAG, "TEA Target String = " + result);
            try {
                object = new JSONObject(result == null ? "" : result);
                // optString yields an empty string when code or msg is absent, so a reply without
                // them still builds a result.
                String code = object.optString("code");
                String msg = object.optString("msg");
                netData = generateRes(code, msg);
            } catch (JSONException e) {
                netData = generateRes("9024", "解析JSON数据出错");
            }
        } else if (state == 204) {
            netData = generateRes("9010", "无法连接到服务器");
        } else {
            netData = generateRes("9011", "HTTP异常");
        }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return netData;
    }

    // 根据不同的请求类型，生成响应内容
    private NetData generateRes(String code, String mess) {
        NetData netData = null;
        // Paging comes from responsepage and items from applist, and each item is reduced to
        // appName and iconURL. Missing keys read as 0 or an empty string through optInt and
        // optString.
        if (requestType.equals("listApp")) {
            AppListNetData appList = new AppListNetData(code, mess);
            if (object != null) {
                ArrayList<AppInfo> list = new ArrayList<AppInfo>();
                if (object.has("responsepage")) {
                    JSONObject obj = object.optJSONObject("responsepage");
                    appList.setTotalRecords(obj.optInt("totalRecords"));
                    appList.setOrdertype(obj.optString("ordertype"));
                    appList.setOrderattr(obj.optString("orderattr"));
                }
                if (object.has("applist")) {
                    JSONArray array = object.optJSONArray("applist");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        list.add(new AppInfo(obj.optString("appName"), obj.optString("iconURL")));
                    }
                    appList.setList(list);
                }
            }
            netData = appList;
        } else if (requestType.equals("listFriend")) {
            FriendListNetData friendList = new FriendListNetData(code, mess);
            if (object != null) {
                // listFriend reads its paging from page instead. It also reads the isAll flag,
                // which defaults to false when absent.
                if (object.has("page")) {
                    JSONObject obj = object.optJSONObject("page");
                    if (obj != null) {
                        friendList.setTotalRecords(obj.optInt("totalRecords"));
                        friendList.setOrdertype(obj.optString("ordertype"));
                        friendList.setOrderattr(obj.optString("orderattr"));
                        friendList.setIsall(obj.optBoolean("isAll"));
                    }
                }
                // setList runs only when friendList is present; otherwise the result keeps its
                // initial empty list.
                if (object.has("friendList")) {
                    ArrayList<CHUser> list = new ArrayList<CHUser>();
                    JSONArray array = object.optJSONArray("friendList");
                    for (int i = 0; i < array.length(); i++) {
                        CHUser friend = new CHUser();
                        JSONObject obj = array.optJSONObject(i);
                        friend.setFriendapps(obj.optString("appName"));
                        friend.setFriendname(obj.optString("userName"));
                        friend.setFriendremark(obj.optString("remark"));
                        friend.setImageurl(obj.optString("friendiconURL"));
                        friend.setNickname(obj.optString("nickName"));
                        friend.setThirdid(obj.optString("thirdID"));
                        friend.setUserid(obj.optString("id"));
                        list.add(friend);
                    }
                    friendList.setList(list);
                }
            }
            netData = friendList;
        } else if (requestType.equals("recommendFriend")) {
            FriendListNetData friendList = new FriendListNetData(code, mess);
            if (object != null) {
                if (object.has("userList")) {
                    JSONArray array = object.optJSONArray("userList");
                    ArrayList<CHUser> list = new ArrayList<CHUser>();
                    for (int i = 0; i < array.length(); i++) {
                        CHUser friend = new CHUser();
                        JSONObject obj = array.optJSONObject(i);
                        friend.setFriendname(obj.optString("userName"));
                        friend.setFriendremark(obj.optString("nickName"));
                        friend.setImageurl(obj.optString("iconURL"));
                        friend.setUserid(obj.optString("id"));
                        list.add(friend);
                    }
                    friendList.setList(list);
                }
            }
            netData = friendList;
        } else if (requestType.equals("requestFriend")) {
            ReqListNetData reqList = new ReqListNetData(code, mess);
            if (object != null) {
                if (object.has("reqList")) {
                    JSONArray array = object.optJSONArray("reqList");
                    ArrayList<FriendReq> list = new ArrayList<FriendReq>();
                    for (int i = 0; i < array.length(); i++) {
                        FriendReq req = new FriendReq();
                        JSONObject obj = array.optJSONObject(i);
                        req.setDealresult(obj.optInt("dealresult"));
                        req.setDealTime(obj.optString("reqtime"));
                        req.setFromImageURL(obj.optString("reqIconURL"));
                        req.setFromNickName(obj.optString("reqNickName"));
                        req.setFromUserName(obj.optString("requsername"));
                        req.setReqContent(obj.optString("reqcontent"));
                        req.setToImageURL(obj.optString("recIconURL"));
                        req.setToNickName(obj.optString("recNickName"));
                        req.setToUserName(obj.optString("recusername"));
                        list.add(req);
                    }
                    reqList.setList(list);
                }
            }
            netData = reqList;
        } else {
            netData = new NetData(code, mess);
        }
        return netData;
    }
}

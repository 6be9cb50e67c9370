/*
 * Client-side friend and app-list operations that all run the same sequence. Each one reads the
 * context and config from the CHInit singleton, checks for an active network, validates its
 * arguments, and decrypts the stored user name and token with TEA. It then builds a JSON request
 * naming an action, runs a FriendNetTask on a new thread and waits for its result. A reply code of
 * "00000" counts as success; any other code is rethrown as an IPPUserException carrying the
 * server's code and message. CHInit must be initialised, and a login must have stored a token,
 * before any method is called.
 */
package com.syvovio.ipp.chuser.friend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvovio.ipp.chuser.common.NetConst;
import com.syvovio.ipp.chuser.common.NetData;
import com.syvovio.ipp.chuser.common.TEA;
import com.syvovio.ipp.chuser.exception.IPPUserException;
import com.syvovio.ipp.chuser.init.CHInit;
import com.syvovio.ipp.chuser.init.IPPUserConfig;
import com.syvovio.ipp.chuser.init.UserToken;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so instances keep no state between calls; every method reads fresh values from
 * CHInit each time.
 */
public class FriendUnit{
	/**
	 * 提供应用列表
	 * @param start        页长
	 * @param offset             偏移位置
	 * @param isall           true 返回页中所有数据   false：返回页中onlineNum数据
	 * @return List<AppInfo> 列表
	 * @throws IPPUserException 
	 */
	public List<AppInfo> getAppList(int start, int offset, boolean isall) throws IPPUserException{
		//数据合法性检验
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		// If either value is null, setup has not run, and the method stops with 9026 before any
		// network or token work.
		if(context == null|| config == null){
			throw new IPPUserException("9026","未初始化jar包参数");
		}
		// This runs before argument validation, so with no network even bad arguments report 9028
		// rather than 9018.
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028","无网络连接");
		}
		// Only negative values are rejected; zero passes, and both values go into the page object
		// unchanged, e.g. start 0 and offset 20 are sent exactly as given.
		if(start < 0 || offset < 0){
			throw new IPPUserException("9018","输入参数错误");
		}
		UserToken ut = init.getUserToken();
		// The name and token are stored encrypted and decrypted on every call; a null from either
		// decryption means there is no usable login, reported as 9026 with a prompt to sign in by
		// password.
		String userToken = TEA.decpyUser(ut.getUserToken());
		String userName = TEA.decpyUser(ut.getUserName());
		if(userToken == null || userName == null){
			throw new IPPUserException("9026","本地token不存在，请用密码和用户名登录");
		}
		
		//网络访问
		try {
			// The request is a nested page object plus top-level action, device type, package name
			// and credentials; this list is always ordered by devName ascending, whatever the
			// caller wants.
			JSONObject pageJson = new JSONObject();
			JSONObject contentJson = new JSONObject();
			pageJson.put("start", start);
			pageJson.put("isAll",isall);
			pageJson.put("offset",offset);//包含
			pageJson.put("orderattr", "devName");
			pageJson.put("ordertype","asc");/*asc 升序   desc 降序*/
			contentJson.put("action", "listApp");
			contentJson.put("page", pageJson);
			contentJson.put("deviceType", config.getDeviceType());/*客户端类型*/
			contentJson.put("pkgName", context.getPackageName());
			contentJson.put("userName", userName);
			contentJson.put("userToken", userToken);
			
			// The cast below relies on the task yielding an AppListNetData for "listApp"; any
			// other subtype raises a ClassCastException, which none of the catch blocks handle.
			Callable<NetData> callable = new FriendNetTask(NetConst.APP_MAG, contentJson.toString(), "listApp");
			FutureTask<NetData> futureTask = new FutureTask<NetData>(callable);
			// The network work runs on its own thread, but get() blocks until it finishes, so the
			// method is still synchronous for its caller.
			new Thread(futureTask).start();
			AppListNetData list = (AppListNetData) futureTask.get();
			// A server failure comes back through the same exception type as the local 90xx codes,
			// with the server's own code and message.
			if(!list.getCode().equals("00000")){
				throw new IPPUserException(list.getCode(),list.getMess());
			}
			return list.getList();
		} catch (JSONException e) {
			throw new IPPUserException("9025","封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		}

	}
	

	/**
	 * 提供好友列表
	 * @param applist			应用列表
	 * @param start        页长
	 * @param offset             偏移位置
	 * @param isall           true 返回页中所有数据   false：返回页中onlineNum数据
	 * @param orderattr                    name 根据名字排序 type 根据类型排序
	 * @param ordertype                   asc 升序   desc 降序
	 * @return List<CHUser> 列表
	 * @throws IPPUserException 
	 */
	public List<CHUser> getFriendsList(List<String> applist, int start, int offset , boolean isall,
			String orderattr,String ordertype) throws IPPUserException{		
		//数据合法性检验
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if(context == null|| config == null){
			throw new IPPUserException("9026","未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028","无网络连接");
		}
		// Unlike getAppList, this also requires a non-empty app list and non-empty ordering
		// strings; their content is not checked against the documented values and is forwarded
		// verbatim.
		if(applist == null || applist.size() == 0 
				|| start < 0 || offset < 0 ||orderattr == null 
				||orderattr.length() == 0 || ordertype == null 
				|| ordertype.length() == 0){
			throw new IPPUserException("9018","输入参数错误");
		}
		UserToken ut = init.getUserToken();
		String userToken = TEA.decpyUser(ut.getUserToken());
		String userName = TEA.decpyUser(ut.getUserName());
		if(userToken == null || userName == null){
			throw new IPPUserException("9026","本地token不存在，请用密码和用户名登录");
		}
		
		//网络访问
		try {
			// This is the same page object as in getAppList, except that ordering comes from the
			// caller, e.g. orderattr "name" with ordertype "desc" is sent as is.
			JSONObject pageJson = new JSONObject();
			JSONObject contentJson = new JSONObject();
			pageJson.put("start", start);
			pageJson.put("isAll",isall);
			pageJson.put("offset",offset);// 包含
			pageJson.put("orderattr", orderattr);
			pageJson.put("ordertype",ordertype);/*asc 升序   desc 降序*/
			// Each app name becomes one array element in input order, and duplicates stay as
			// separate entries.
			JSONArray appArray=new JSONArray();
			for(String appName: applist){
				appArray.put(appName);
			}
			contentJson.put("appList", appArray);//添加app列表
			contentJson.put("action", "listFriend");
			contentJson.put("page", pageJson);
			contentJson.put("deviceType", config.getDeviceType());/*客户端类型*/
			contentJson.put("pkgName", context.getPackageName());
			contentJson.put("userName", userName);
			contentJson.put("userToken", userToken);
			
			// This goes to the FRIEND_MAG endpoint rather than APP_MAG, and the result is cast to
			// FriendListNetData, so a different reply subtype would raise an uncaught
			// ClassCastException.
			Callable<NetData> callable = new FriendNetTask(NetConst.FRIEND_MAG, contentJson.toString(), "listFriend");
			FutureTask<NetData> futureTask = new FutureTask<NetData>(callable);
			new Thread(futureTask).start();
			FriendListNetData list = (FriendListNetData) futureTask.get();
			if(!list.getCode().equals("00000")){
				throw new IPPUserException(list.getCode(),list.getMess());
			}
			return list.getList();
		} catch (JSONException e) {
			throw new IPPUserException("9025","封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		}
	}


	
	/**
	 * 提供推荐好友列表
	 *
	 * @param phonelist        电话号码列表
	 * @return List<CHUser> 列表
	 * @throws IPPUserException 
	 */
	public List<CHUser> getRecommendList(List<String> phonelist) throws IPPUserException{
		//数据合法性检验
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if(context == null|| config == null){
			throw new IPPUserException("9026","未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028","无网络连接");
		}
		// Only a null or empty list is rejected; the individual numbers are not run through
		// isPhoneNumberLegal, unlike in the single-number methods.
		if(phonelist == null  || phonelist.size() == 0){
			throw new IPPUserException("9018","输入参数错误");
		}
		UserToken ut = init.getUserToken();
		String userToken = TEA.decpyUser(ut.getUserToken());
		String userName = TEA.decpyUser(ut.getUserName());
		if(userToken == null || userName == null){
			throw new IPPUserException("9026","本地token不存在，请用密码和用户名登录");
		}
		
		//网络访问
		try {
			// There is no page object, so the whole phone list goes out in one request, and the
			// reply is read as the same FriendListNetData type used for listFriend.
			JSONObject contentJson = new JSONObject();
			JSONArray phoneArray=new JSONArray();
			for(String phone: phonelist){
				phoneArray.put(phone);
			}
			contentJson.put("phoneNumList", phoneArray);//添加phone列表
			contentJson.put("action", "recommendFriend");
			contentJson.put("deviceType", config.getDeviceType());/*客户端类型*/
			contentJson.put("pkgName", context.getPackageName());
			contentJson.put("userName", userName);
			contentJson.put("userToken", userToken);
			
			Callable<NetData> callable = new FriendNetTask(NetConst.FRIEND_MAG, contentJson.toString(), "recommendFriend");
			FutureTask<NetData> futureTask = new FutureTask<NetData>(callable);
			new Thread(futureTask).start();
			FriendListNetData list = (FriendListNetData) futureTask.get();
			if(!list.getCode().equals("00000")){
				throw new IPPUserException(list.getCode(),list.getMess());
			}
			return list.getList();
		} catch (JSONException e) {
			throw new IPPUserException("9025","封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		}
	}
	/**
	 * 添加好友
	 * @param phone         好友电话号码
	 * @param msg			验证信息
	 * @return  成功时返回true
	 * @throws IPPUserException 
	 */
	public boolean addFriend(String phone,String msg) throws IPPUserException{
		//数据合法性检验
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if(context == null|| config == null){
			throw new IPPUserException("9026","未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028","无网络连接");
		}
		// The number must pass isPhoneNumberLegal, giving 9023 on failure; msg is not checked and
		// may be null or empty.
		if(!isPhoneNumberLegal(phone)){
			throw new IPPUserException("9023","电话号码不合法");
		}
		
		UserToken ut = init.getUserToken();
		String userToken = TEA.decpyUser(ut.getUserToken());
		String userName = TEA.decpyUser(ut.getUserName());
		if(userToken == null || userName == null){
			throw new IPPUserException("9026","本地token不存在，请用密码和用户名登录");
		}
		
		//网络访问
		try {
			JSONObject contentJson = new JSONObject();
			contentJson.put("action", "addFriend");
			// In org.json, putting a null value removes the key, so a null msg sends no reqContent
			// field at all.
			contentJson.put("reqContent",msg);
			// The friend's number goes in recUserName, while the caller's own decrypted
			// credentials fill userName and userToken.
			contentJson.put("recUserName",phone);
			contentJson.put("userToken", userToken);
			contentJson.put("userName", userName);
			contentJson.put("pkgName", context.getPackageName());
			contentJson.put("deviceType", config.getDeviceType());/*客户端类型*/
			
			Callable<NetData> callable = new FriendNetTask(NetConst.FRIEND_MAG,contentJson.toString(),"addFriend");
			FutureTask<NetData> futureTask = new FutureTask<NetData>(callable);
			new Thread(futureTask).start();
			// Only the code and message are read, so the base NetData type is enough; comparing
			// with the constant first treats a null code as failure.
			NetData list = futureTask.get();
			if(!"00000".equals(list.getCode())){
				throw new IPPUserException(list.getCode(),list.getMess());
			}
			// This is the only value returned; every failure surfaces as an exception instead of
			// false.
			return true;
		} catch (JSONException e) {
			throw new IPPUserException("9025","封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		}
	}
	
	/**
	 * 好友请求列表 
	 * @return  好友请求列表
	 * @throws IPPUserException 
	 */
	public List<FriendReq> getFriendRequest() throws IPPUserException{
		
		//数据合法性检验
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if(context == null|| config == null){
			throw new IPPUserException("9026","未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028","无网络连接");
		}
		// There are no arguments to validate, so the token check follows the network check
		// directly.
		UserToken ut = init.getUserToken();
		String userToken = TEA.decpyUser(ut.getUserToken());
		String userName = TEA.decpyUser(ut.getUserName());
		if(userToken == null || userName == null){
			throw new IPPUserException("9026","本地token不存在，请用密码和用户名登录");
		}
		//网络访问
		try {
			JSONObject contentJson = new JSONObject();
			contentJson.put("action", "requestFriend");
			contentJson.put("userToken", userToken);
			contentJson.put("userName", userName);
			contentJson.put("pkgName", context.getPackageName());
            contentJson.put("deviceType", config.getDeviceType());/*客户端类型*/
			
			Callable<NetData> callable = new FriendNetTask(NetConst.FRIEND_MAG,contentJson.toString(),"requestFriend");
			FutureTask<NetData> futureTask = new FutureTask<NetData>(callable);
			new Thread(futureTask).start();
			// The cast relies on the task yielding a ReqListNetData for "requestFriend"; any other
			// subtype raises an uncaught ClassCastException.
			ReqListNetData reList = (ReqListNetData) futureTask.get();
			if(!reList.getCode().equals("00000")){
				throw new IPPUserException(reList.getCode(),reList.getMess());
			}
			return reList.getList();
		} catch (JSONException e) {
			throw new IPPUserException("9025","封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		}
	}
	
	/**
	 * 同意好友请求(不能同时同意和拒绝)
	 * @param phone   好友电话号码
	 * @param alias  别名
	 * @return  成功时返回true
	 * @throws IPPUserException 
	 */
	public boolean agreeFriendReq(String phone,String alias) throws IPPUserException{
		
		//数据合法性检验
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if(context == null|| config == null){
			throw new IPPUserException("9026","未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028","无网络连接");
		}
		// The number is validated as in addFriend, but alias is not checked.
		if(!isPhoneNumberLegal(phone)){
			throw new IPPUserException("9023","电话号码不合法");
		}
		UserToken ut = init.getUserToken();
		String userToken = TEA.decpyUser(ut.getUserToken());
		String userName = TEA.decpyUser(ut.getUserName());
		if(userToken == null || userName == null){
			throw new IPPUserException("9026","本地token不存在，请用密码和用户名登录");
		}
		//网络访问
		try {
			JSONObject contentJson = new JSONObject();
			contentJson.put("action", "responseFriend");
			// The three response methods share the "responseFriend" action and differ only in
			// dealFlag and remark; here remark carries the caller's alias, so a null alias leaves
			// remark out of the request.
			contentJson.put("dealFlag", "1");
			contentJson.put("reqUserName", phone);
			contentJson.put("remark", alias);
			
			contentJson.put("userToken", userToken);
			contentJson.put("userName", userName);
			contentJson.put("pkgName", context.getPackageName());
			contentJson.put("deviceType", config.getDeviceType());
			
			Callable<NetData> callable = new FriendNetTask(NetConst.FRIEND_MAG,contentJson.toString(),"responseFriend");
			FutureTask<NetData> futureTask = new FutureTask<NetData>(callable);
			new Thread(futureTask).start();
			NetData dlist = futureTask.get();
			if(!"00000".equals(dlist.getCode())){
				throw new IPPUserException(dlist.getCode(),dlist.getMess());
			}
			return true;
		} catch (JSONException e) {
			throw new IPPUserException("9025","封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		}
	}
	/**
	 * 忽略好友（不能同时同意和拒绝和忽略）
	 * @param phone		电话号码
	 * @return  成功时返回true
	 * @throws IPPUserException 
	 */
	public boolean ignoreFriendReq(String phone) throws IPPUserException{
		
		//数据合法性检验
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if(context == null|| config == null){
			throw new IPPUserException("9026","未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028","无网络连接");
		}
		if(!isPhoneNumberLegal(phone)){
			throw new IPPUserException("9023","电话号码不合法");
		}
		UserToken ut = init.getUserToken();
		String userToken = TEA.decpyUser(ut.getUserToken());
		String userName = TEA.decpyUser(ut.getUserName());
		if(userToken == null || userName == null){
			throw new IPPUserException("9026","本地token不存在，请用密码和用户名登录");
		}
		//网络访问
		try {
			JSONObject contentJson = new JSONObject();
			// This request matches refuseFriendReq except for dealFlag 3 and a fixed remark of
			// "ignore"; the caller cannot supply a remark.
			contentJson.put("action", "responseFriend");
			/*1 同意 2，拒绝 3，忽略*/
			contentJson.put("dealFlag", "3");
			contentJson.put("remark", "ignore");/*dealFlag 为2，拒绝消息 remark */
			contentJson.put("reqUserName", phone);/*请求h好友名*/
			
			contentJson.put("userToken", userToken);
			contentJson.put("userName", userName);
			contentJson.put("pkgName", context.getPackageName());
			contentJson.put("deviceType", config.getDeviceType());
			
			Callable<NetData> callable = new FriendNetTask(NetConst.FRIEND_MAG,contentJson.toString(),"responseFriend");
			FutureTask<NetData> futureTask = new FutureTask<NetData>(callable);
			new Thread(futureTask).start();
			NetData list = futureTask.get();
			if(!"00000".equals(list.getCode())){
				throw new IPPUserException(list.getCode(),list.getMess());
			}
			return true;
		} catch (JSONException e) {
			throw new IPPUserException("9025","封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		}
	}
	
	/**
	 * 拒绝好友(不能同时同意和拒绝)
	 *  @param phone   好友电话号码
	 * @return  成功时返回true
	 * @throws IPPUserException 
	 */
	public boolean refuseFriendReq(String phone) throws IPPUserException{
		
		//数据合法性检验
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if(context == null|| config == null){
			throw new IPPUserException("9026","未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028","无网络连接");
		}
		if(!isPhoneNumberLegal(phone)){
			throw new IPPUserException("9023","电话号码不合法");
		}
		UserToken ut = init.getUserToken();
		String userToken = TEA.decpyUser(ut.getUserToken());
		String userName = TEA.decpyUser(ut.getUserName());
		if(userToken == null || userName == null){
			throw new IPPUserException("9026","本地token不存在，请用密码和用户名登录");
		}
		//网络访问
		try {
			JSONObject contentJson = new JSONObject();
			// This request matches ignoreFriendReq except for dealFlag 2 and a fixed remark of
			// "refuse", so the caller cannot send a custom refusal message.
			contentJson.put("action", "responseFriend");
			/*1 同意 2，拒绝 3，忽略*/
			contentJson.put("dealFlag", "2");
			contentJson.put("remark","refuse");/*dealFlag 为2，拒绝消息 remark */ 
			contentJson.put("reqUserName", phone);/*请求h好友名*/
			contentJson.put("userToken", userToken);
			contentJson.put("userName", userName);
			contentJson.put("pkgName", context.getPackageName());
			contentJson.put("deviceType", config.getDeviceType());
			
			Callable<NetData> callable = new FriendNetTask(NetConst.FRIEND_MAG,contentJson.toString(),"responseFriend");
			FutureTask<NetData> futureTask = new FutureTask<NetData>(callable);
			new Thread(futureTask).start();
			NetData list = futureTask.get();
			if(!"00000".equals(list.getCode())){
				throw new IPPUserException(list.getCode(),list.getMess());
			}
			return true;
		} catch (JSONException e) {
			throw new IPPUserException("9025","封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027","JAVA并发异常");
		}
	}
	
	/**
	 * 删除好友
	 * @param phone    电话号码
	 * @return    成功时返回true
	 * @throws IPPUserException 
	 */
	public boolean deleteFriend( List<String> phone) throws IPPUserException{
		
		//数据合法性检验
		CHInit init = CHInit.getInstance();
		Context context = init.getContext();
		IPPUserConfig config = init.getConfig();
		if (context == null || config == null) {
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException("9028", "无网络连接");
		}
		// The list is checked only for null or empty; its numbers skip isPhoneNumberLegal and go
		// to the server as given, e.g. two entries become a two-element friendNameList.
		if (phone == null || phone.size() == 0) {
			throw new IPPUserException("9018", "输入参数错误");
		}
		UserToken ut = init.getUserToken();
		String userToken = TEA.decpyUser(ut.getUserToken());
		String userName = TEA.decpyUser(ut.getUserName());
		if (userToken == null || userName == null) {
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		// 网络访问
		try {
			JSONObject contentJson = new JSONObject();
			JSONArray phonelistarray = new JSONArray();
			for (String myphoneid : phone) {
				phonelistarray.put(myphoneid);
			}
			contentJson.put("action","dropFriend");
			contentJson.put("friendNameList",phonelistarray);
			contentJson.put("userToken", userToken);
			contentJson.put("userName", userName);
			
			contentJson.put("pkgName", context.getPackageName());
			contentJson.put("deviceType", config.getDeviceType());// 客户端类型
			Callable<NetData> callable = new FriendNetTask(
					NetConst.FRIEND_MAG, contentJson.toString(),
					"dropFriend");
			FutureTask<NetData> futureTask = new FutureTask<NetData>(
					callable);
			new Thread(futureTask).start();
			NetData list = futureTask.get();
			if(!"00000".equals(list.getCode())){
				throw new IPPUserException(list.getCode(),list.getMess());
			}
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		}
		// This line is reached only when the reply code is "00000", since every other path throws.
		return true;
	}
	

	/**
	 * 判断手机号码合法性 电话号正则 用于判断用户名输入是否合法
	 *
	 * @param phontNumber the phont number
	 * @return boolean
	 */
	private boolean isPhoneNumberLegal(String phontNumber) {
		// The length test runs first, so null or any string that is not exactly 11 characters
		// returns false without the regex; the pattern then limits which digits may follow the
		// leading 1.
		if (phontNumber == null || phontNumber.length() != 11) {
			return false;
		}
		String regex = "^[1]([3][0-9]{1}|[5][0-9]{1}|47||80|81|82|83|85|86|87|88|89|70)[0-9]{8}$";
		return phontNumber.matches(regex);
	}
	
	 /**
	  * 测试网络是否通
	  *
	  * @param cxt 上下文
	  * @return boolean
	  */
	private boolean isNetworkAvailable(Context cxt) {
		 // Returns false for a null context, or when getActiveNetworkInfo() reports no active
		 // network; otherwise it returns NetworkInfo.isAvailable().
		 if (cxt != null) {
				ConnectivityManager connectivity = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivity.getActiveNetworkInfo();
			    if (info != null) {
			               return info.isAvailable();
					}
			}
			return false;
			}
}

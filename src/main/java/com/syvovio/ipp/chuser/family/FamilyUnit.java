/*
 * Sends the signed-in user's family requests to one server endpoint and turns each reply into a
 * result or an IPPUserException. The requests create, rename and delete families, add, remove and
 * list members, and list families. Each public method reads the shared CHInit singleton for the
 * context, config, package name and stored token. It then checks, in order, initialisation,
 * connectivity, its own arguments and the decrypted credentials. It builds a JSON body naming an
 * action, runs a FamilyNetTask on a new thread through a FutureTask and waits for it, so every
 * call blocks its caller until the reply arrives.
 */
package com.syvovio.ipp.chuser.family;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvovio.ipp.chuser.common.NetConst;
import com.syvovio.ipp.chuser.common.TEA;
import com.syvovio.ipp.chuser.exception.IPPUserException;
import com.syvovio.ipp.chuser.init.CHInit;
import com.syvovio.ipp.chuser.init.IPPUserConfig;
import com.syvovio.ipp.chuser.init.UserToken;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：IPPSDK家庭管理类
 * @hide
 */
public class FamilyUnit {

	/**
	 * 创建家庭
	 * @param familyName 家庭名称
	 * @return  FamilyInfo，家庭信息
	 * @throws IPPUserException 标准异常类
	 */
	public FamilyInfo createFamily(String familyName) throws IPPUserException{
		CHInit ge = CHInit.getInstance();
		Context context = ge.getContext();
		IPPUserConfig config = ge.getConfig();
		// CHInit must be set up before any method here is used; a missing context or config is
		// reported as 9026 before anything else is tried.
		if(context == null || config == null){
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		// Connectivity is checked before the arguments, so an offline caller who passes an empty
		// name gets 9028, not 9018.
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028", "无网络连接");
		}
		// Only null and the empty string are refused here; a name made only of spaces is not empty
		// and is sent as it is.
		if(familyName == null || familyName.isEmpty()){
			throw new IPPUserException("9018", "输入参数错误");
		}
		UserToken userToken = ge.getUserToken();
		// Both stored values go through TEA.decpyUser; a null result for either is treated as
		// having no saved login and is reported as 9026, asking the user to log in with name and
		// password.
		String token = TEA.decpyUser(userToken.getUserToken());
		String userName = TEA.decpyUser(userToken.getUserName());
		if(token == null || userName == null){
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		try {
			JSONObject json = new JSONObject();
			// The action value selects the operation at the NetConst.FAMILY_MAG endpoint, which
			// every method here uses; the same string is also handed to FamilyNetTask as its third
			// argument.
			json.put("action","creatFamily");
			json.put("familyName",familyName);
			json.put("pkgName",ge.getPkgName());
			json.put("userName",userName);
			json.put("token",token);
			json.put("deviceType",config.getDeviceType());

			FamilyNetTask familyTask = new FamilyNetTask(NetConst.FAMILY_MAG,json.toString(),"creatFamily");

			// FamilyNetTask is the Callable wrapped by the FutureTask; get() waits on the calling
			// thread until the new thread finishes, so the request is synchronous for the caller
			// even though it runs elsewhere.
			FutureTask<FamiliyNetData> futureTask = new FutureTask<FamiliyNetData>(familyTask);
			new Thread(futureTask).start();
			FamiliyNetData familyNetData = futureTask.get();
			// "00000" is the only code taken as success; for any other code the server's own code
			// and message are passed on in the exception.
			if(!familyNetData.getCode().equals("00000")){
				throw new IPPUserException(familyNetData.getCode(), familyNetData.getMess());
			}
			// The returned object combines the name the caller asked for with the id read from the
			// reply's family info.
			FamilyInfo fi = new FamilyInfo();
			fi.setFamilyname(familyName);
			fi.setFamilyid(familyNetData.getFamInfo().getFamilyid());
			return fi;
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		} catch (InterruptedException e) {
			// An interrupt while waiting in get() and any exception thrown inside FamilyNetTask,
			// which get() wraps in ExecutionException, both end as code 9027 with the same fixed
			// message.
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		}
	}
	
	/**
	 * 修改家庭名称
	 * @param family 家庭信息
	 * @return boolean
	 * @throws IPPUserException 标准异常类
	 */
	public boolean modFamilyName(FamilyInfo family) throws IPPUserException{
		CHInit ge = CHInit.getInstance();
		Context context = ge.getContext();
		IPPUserConfig config = ge.getConfig();
		if(context == null || config == null){
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028", "无网络连接");
		}
		// A rename needs a non-null family with a positive id and a non-empty new name; the null
		// check comes first, so no getter is called on a null family.
		if(family == null || family.getFamilyid() <= 0 ||
				family.getFamilyname() == null || family.getFamilyname().isEmpty()){
			throw new IPPUserException("9018", "输入参数错误");
		}
		UserToken userToken = ge.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());
		String userName = TEA.decpyUser(userToken.getUserName());
		if(token == null || userName == null){
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		try {
			JSONObject json = new JSONObject();
			json.put("action","updateFamily");
			json.put("familyName",family.getFamilyname());
			// The family is addressed by its numeric id, so the name sent above is taken as the
			// new name.
			json.put("id",family.getFamilyid());
			json.put("pkgName",ge.getPkgName());
			json.put("userName",userName);
			json.put("token",token);
			json.put("deviceType",config.getDeviceType());

			FamilyNetTask familyTask = new FamilyNetTask(NetConst.FAMILY_MAG,json.toString(),"updateFamily");

			FutureTask<FamiliyNetData> futureTask = new FutureTask<FamiliyNetData>(familyTask);
			new Thread(futureTask).start();
			FamiliyNetData familyNetData = futureTask.get();
			if(!familyNetData.getCode().equals("00000")){
				throw new IPPUserException(familyNetData.getCode(), familyNetData.getMess());
			}
			
			// True is returned only when the server answered "00000"; every failure path throws
			// instead, so the caller never receives false.
			return true;
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		}
	}
	
	/**
	 * 删除家庭
	 * @param familyId 家庭编号ID
	 * @return boolean
	 * @throws IPPUserException 标准异常类
	 */
	public boolean delFamily(int familyId) throws IPPUserException{
		CHInit ge = CHInit.getInstance();
		Context context = ge.getContext();
		IPPUserConfig config = ge.getConfig();
		if(context == null || config == null){
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028", "无网络连接");
		}
		// Ids of zero or below are refused with 9018 without contacting the server.
		if(familyId <= 0 ){
			throw new IPPUserException("9018", "输入参数错误");
		}
		UserToken userToken = ge.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());
		String userName = TEA.decpyUser(userToken.getUserName());
		if(token == null || userName == null){
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		try {
			JSONObject json = new JSONObject();
			json.put("action","delFamily");
			json.put("id",familyId);
			json.put("pkgName",ge.getPkgName());
			json.put("userName",userName);
			json.put("token",token);
			json.put("deviceType",config.getDeviceType());

			FamilyNetTask familyTask = new FamilyNetTask(NetConst.FAMILY_MAG,json.toString(),"delFamily");

			FutureTask<FamiliyNetData> futureTask = new FutureTask<FamiliyNetData>(familyTask);
			new Thread(futureTask).start();
			FamiliyNetData familyNetData = futureTask.get();
			if(!familyNetData.getCode().equals("00000")){
				throw new IPPUserException(familyNetData.getCode(), familyNetData.getMess());
			}
			
			// Success is judged only from the server code; this class keeps no local list of
			// families that would need updating after a delete.
			return true;
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		}
	}
	
	/**
	 * 添加家庭成员
	 * @param memName 成员名
	 * @param familyId 家庭编号ID
	 * @return boolean
	 * @throws IPPUserException 标准异常类
	 */
	public boolean addFamilyMem(String memName,int familyId) throws IPPUserException{
		CHInit ge = CHInit.getInstance();
		Context context = ge.getContext();
		IPPUserConfig config = ge.getConfig();
		if(context == null || config == null){
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028", "无网络连接");
		}
		// memName must pass isPhoneNumberLegal, so members are identified by 11-digit mobile
		// numbers; a null or malformed number is refused with 9018.
		if(familyId <= 0 || !isPhoneNumberLegal(memName)){
			throw new IPPUserException("9018", "输入参数错误");
		}
		UserToken userToken = ge.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());
		String userName = TEA.decpyUser(userToken.getUserName());
		if(token == null || userName == null){
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		try {
			JSONObject json = new JSONObject();
			json.put("action","addMember");
			// The id names the family that the member given by memName is added to.
			json.put("id",familyId);
			json.put("memName",memName);
			json.put("pkgName",ge.getPkgName());
			json.put("userName",userName);
			json.put("token",token);
			json.put("deviceType",config.getDeviceType());

			FamilyNetTask familyTask = new FamilyNetTask(NetConst.FAMILY_MAG,json.toString(),"addMember");

			FutureTask<FamiliyNetData> futureTask = new FutureTask<FamiliyNetData>(familyTask);
			new Thread(futureTask).start();
			FamiliyNetData familyNetData = futureTask.get();
			if(!familyNetData.getCode().equals("00000")){
				throw new IPPUserException(familyNetData.getCode(), familyNetData.getMess());
			}
			
			return true;
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		}
	}
	
	/**
	 * 删除家庭成员
	 * @param memName 成员名
	 * @param familyId 家庭编号ID
	 * @return boolean
	 * @throws IPPUserException 标准异常类
	 */
	public boolean delFamilyMem(String memName,int familyId) throws IPPUserException{
		CHInit ge = CHInit.getInstance();
		Context context = ge.getContext();
		IPPUserConfig config = ge.getConfig();
		if(context == null || config == null){
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028", "无网络连接");
		}
		// Removal uses the same number check as adding, so a number that fails the pattern is
		// refused here before any request is built.
		if(familyId <= 0 || !isPhoneNumberLegal(memName)){
			throw new IPPUserException("9018", "输入参数错误");
		}
		UserToken userToken = ge.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());
		String userName = TEA.decpyUser(userToken.getUserName());
		if(token == null || userName == null){
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		try {
			JSONObject json = new JSONObject();
			json.put("action","delMember");
			json.put("id",familyId);
			json.put("memName",memName);
			json.put("pkgName",ge.getPkgName());
			json.put("userName",userName);
			json.put("token",token);
			json.put("deviceType",config.getDeviceType());
			// The request differs from the add request only in its action value.
			FamilyNetTask familyTask = new FamilyNetTask(NetConst.FAMILY_MAG,json.toString(),"delMember");

			FutureTask<FamiliyNetData> futureTask = new FutureTask<FamiliyNetData>(familyTask);
			new Thread(futureTask).start();
			FamiliyNetData familyNetData = futureTask.get();
			if(!familyNetData.getCode().equals("00000")){
				throw new IPPUserException(familyNetData.getCode(), familyNetData.getMess());
			}
			
			return true;
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		}
	}
	
	/**
	 * 获取家庭成员列表
	 * @param familyId    家庭id
	 * @return List<String>  家庭成员列表
	 * @throws IPPUserException 标准异常类
	 */
	public List<String> getFamMemList(int familyId) throws IPPUserException{
		CHInit ge = CHInit.getInstance();
		Context context = ge.getContext();
		IPPUserConfig config = ge.getConfig();
		if(context == null || config == null){
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028", "无网络连接");
		}
		// A positive family id is required before the member list is requested.
		if(familyId <= 0){
			throw new IPPUserException("9018", "输入参数错误");
		}
		UserToken userToken = ge.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());
		String userName = TEA.decpyUser(userToken.getUserName());
		if(token == null || userName == null){
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		try {
			JSONObject json = new JSONObject();
			json.put("action","getMembers");
			json.put("id",familyId);
			json.put("pkgName",ge.getPkgName());
			json.put("userName",userName);
			json.put("token",token);
			json.put("deviceType",config.getDeviceType());

			FamilyNetTask familyTask = new FamilyNetTask(NetConst.FAMILY_MAG,json.toString(),"getMembers");

			FutureTask<FamiliyNetData> futureTask = new FutureTask<FamiliyNetData>(familyTask);
			new Thread(futureTask).start();
			FamiliyNetData familyNetData = futureTask.get();
			if(!familyNetData.getCode().equals("00000")){
				throw new IPPUserException(familyNetData.getCode(), familyNetData.getMess());
			}
			
			// The list is returned exactly as FamiliyNetData holds it after parsing the reply;
			// this method does not copy or filter it.
			return familyNetData.getMemList();
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		}
	}
	
	/**
	 * 获取用户家庭列表
	 * @return List<FamilyInfo>
	 * @throws IPPUserException 标准异常类
	 */
	public List<FamilyInfo> getFamilyList() throws IPPUserException{
		// Listing families takes no argument; the request identifies whose families are wanted
		// only through userName and token.
		CHInit ge = CHInit.getInstance();
		Context context = ge.getContext();
		IPPUserConfig config = ge.getConfig();
		if(context == null || config == null){
			throw new IPPUserException("9026", "未初始化jar包参数");
		}
		if(!isNetworkAvailable(context)){
			throw new IPPUserException("9028", "无网络连接");
		}
		UserToken userToken = ge.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());
		String userName = TEA.decpyUser(userToken.getUserName());
		if(token == null || userName == null){
			throw new IPPUserException("9026", "本地token不存在，请用密码和用户名登录");
		}
		try {
			JSONObject json = new JSONObject();
			json.put("action","getFamilys");
			json.put("pkgName",ge.getPkgName());
			json.put("userName",userName);
			json.put("token",token);
			json.put("deviceType",config.getDeviceType());
			
			FamilyNetTask familyTask = new FamilyNetTask(NetConst.FAMILY_MAG,json.toString(),"getFamilys");

			FutureTask<FamiliyNetData> futureTask = new FutureTask<FamiliyNetData>(familyTask);
			new Thread(futureTask).start();
			FamiliyNetData familyNetData = futureTask.get();
			if(!familyNetData.getCode().equals("00000")){
				throw new IPPUserException(familyNetData.getCode(), familyNetData.getMess());
			}
			
			// As with the member list, the family list comes straight from the parsed reply.
			return familyNetData.getFamList();
		} catch (JSONException e) {
			throw new IPPUserException("9025", "封装JSON数据出错");
		} catch (InterruptedException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException("9027", "JAVA并发异常");
		}
	}
	
	/**
	 * 验证手机号码
	 * @param str 待验证的号码
	 * @return 是否为合法的11位手机号码
	 */
	private boolean isPhoneNumberLegal(String str){
		// Anything that is not exactly 11 characters long, including null, is rejected before the
		// pattern is used.
		if(str != null && str.length() == 11){
			// The pattern needs a leading 1, then a two-digit prefix from the listed set (3 or 5
			// followed by any digit, or one of the listed pairs such as 47 or 80), then eight
			// digits; for example "13912345678" matches as 1, 39, 12345678, while "12012345678"
			// fails because 20 is not listed.
			String regExp = "^[1]([3][0-9]{1}|[5][0-9]{1}|47||80|81|82|83|85|86|87|88|89|70)[0-9]{8}$";
			Pattern pattern = Pattern.compile(regExp);
			Matcher m = pattern.matcher(str);
			return m.matches();
		}else{
			return false;
		}
	}
	
	/**
	 * 网络状态检测
	 * @return boolean
	 */
	private boolean isNetworkAvailable(Context context){
        // Returns false for a null context or when there is no active network; otherwise the
        // isAvailable result of the active network decides.
        if (context != null){
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which is why the result
            // is checked before use.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null){
                return info.isAvailable();
            }
        }
        return false;
	}
}

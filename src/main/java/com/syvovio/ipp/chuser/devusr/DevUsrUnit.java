/*
 * Wraps each device, family and room operation as one blocking call to a remote service. Every
 * public method follows the same path. It reads the context, config and stored user token from the
 * CHInit singleton, and throws an IPPUserException if any is missing, the network is down or an
 * argument is out of range. It then builds a JSON body with a "request" part (user credentials
 * plus device or room data) and a "system" part from genSysJsonObj. That body goes to a
 * DevUsrNetTask run on a fresh thread, while the caller waits on its FutureTask. A reply code
 * other than "1000" is rethrown with the server's own code and message; otherwise one field of the
 * reply is returned. The class holds no fields, so CHInit must already hold a context, a config
 * and a user token before any method is used.
 */
package com.syvovio.ipp.chuser.devusr;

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
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName:DevUsrUnit
 * @Description: 设备与用户管理单元
 *
 */
public class DevUsrUnit {
	

	/**
	 * 
	 * @Title: bindDevice 
	 * @Description: 设备绑定用户
	 * @param sn 输入参数：设备序列号
	 * @param productid 输入参数：设备产品ID
	 * @param code 验证码，可为空
	 * @throws IPPUserException
	 * @return int 返回值：该设备的ID，后续操作根据该ID
	 */
	public int bindDevice(String sn,int productid,String code)throws IPPUserException
	{
		// The shared initialization state is fetched once per call. The context serves only the
		// network check, and the config supplies both the devType field and the system block.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		// Code 9026 is also used below when the stored credentials cannot be recovered, so callers
		// see one code for both conditions.
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		// The network is checked before the arguments, so with no active network even a null or
		// empty sn yields 9028 rather than 9018. The argument check that follows accepts a
		// productid of 0 and refuses only negatives.
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(null == sn || sn.isEmpty() || productid < 0)
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		// Both stored values pass through TEA.decpyUser before use. A null result from either one
		// aborts the call with 9026 just below, before any JSON is built.
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		// Only the decoded token and user name are placed in the request, never the raw stored
		// values.
		if(userToken == null || token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			// These objects nest as {request:{user, device}, system}. Only sendObj is serialized
			// and handed to the network task; the others exist only to be nested into it.
			JSONObject user = new JSONObject();
			JSONObject device = new JSONObject();
			JSONObject request = new JSONObject();
			// genSysJsonObj may throw JSONException, which reaches the same 9025 handler as any
			// failed put below.
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			// With org.json, putting a null value removes the key, so a null package name or
			// device type simply leaves that field out of the user object.
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			device.put("sn", sn);
			// productId is sent as a JSON number, while sn stays a string.
			device.put("productId", productid);
			// vcode is added only when a code is given. An empty string is still sent as an empty
			// vcode, because only null is filtered out.
			if(code != null)
			{
				device.put("vcode",code);
			}
			request.put("user", user);
			request.put("device", device);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"user/bind",sendObj.toString());
			// Wrapping the Callable in a FutureTask lets a plain Thread run it while this thread
			// keeps a handle to its result.
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			// Each call starts its own thread, with no pool. That thread ends once the task's call
			// method returns or throws.
			new Thread(futureTask).start();
			// get() blocks until DevUsrNetTask finishes, so the whole method is synchronous for
			// the caller. An exception thrown inside the task surfaces here as an
			// ExecutionException.
			DevUsrNetData devUsrNetData = futureTask.get();
			// Only the exact string "1000" counts as success. Any other code is passed up with the
			// server's own code and message, not one of this class's 90xx codes.
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return devUsrNetData.getDeviceInfo().getDevid();
		}catch (JSONException e){
			// Any failure while filling the JSON objects, including inside genSysJsonObj, is
			// reported as 9025.
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			// Interruption while waiting and failure inside the task both become 9027 with the
			// same message, so callers cannot tell them apart by code.
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: unbindDevice 
	 * @Description: 设备解绑
	 * @param deviceid 设备的ID号，来自添加设备回来的
	 * @throws IPPUserException
	 * @return boolean  true:表示解绑成功
	 */
	public boolean unbindDevice(int deviceid)throws IPPUserException
	{
		// Follows the same flow as bindDevice, but the device is named by the id that bindDevice
		// returned rather than by serial number. Success is only ever reported as true; every
		// failure arrives as an IPPUserException, never as false. A deviceid of 0 passes the range
		// check.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(deviceid < 0 )
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		// As in bindDevice, a null result from decoding either stored value stops the call with
		// 9026 before the request is built.
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(userToken == null || token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject device = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			// The device object carries only the id, under the key "id", whereas bindDevice sends
			// sn, productId and an optional vcode.
			device.put("id", deviceid);
			request.put("user", user);
			request.put("device", device);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"user/unbind",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			// The new thread performs the "user/unbind" round trip, and the get() below holds this
			// thread until it completes.
			new Thread(futureTask).start();
			DevUsrNetData devUsrNetData = futureTask.get();
			// Only the reply code is read. No device or room data from the reply is used by this
			// method.
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return true;
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: getBindDeviceList 
	 * @Description: 获取当前用户绑定的设备列表
	 * @param productid 产品ID
	 * @throws IPPUserException
	 * @return List<DeviceInfo> 返回 ：设备列表信息类对象列表
	 */
	public List<DeviceInfo> getBindDeviceList(int productid)throws IPPUserException
	{
		// Lists the devices bound to the current user. productId is the only device field sent. A
		// productid of 0 passes the check and is sent as 0.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(productid < 0 )
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(userToken == null || token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject device = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			// The device object here holds no id or sn, only the product id.
			device.put("productId", productid);
			request.put("user", user);
			request.put("device", device);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"user/getdevs",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller's thread waits here for the "user/getdevs" reply.
			DevUsrNetData devUsrNetData = futureTask.get();
			// On success the list from getDeviceList is returned exactly as DevUsrNetData holds
			// it. This method makes no copy and adds no null check.
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return devUsrNetData.getDeviceList();
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: modDeviceInfo 
	 * @Description: 修改设备信息
	 * @param id 设备ID
	 * @param vcode 验证码
	 * @param nickname 名称
	 * @throws IPPUserException
	 * @return boolean true：表示修改成功
	 */
	public boolean modDeviceInfo(int  id,String  vcode, String nickname)throws IPPUserException 
	{
		// Updates a device's verification code and/or nickname. A null argument leaves its key out
		// of the request, so passing both as null sends only the id. An id of 0 passes the range
		// check.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(id < 0 )
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(userToken == null || token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject device = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			device.put("id", id);
			// Only null is skipped, so an empty vcode is still sent as an empty string.
			if(vcode != null)
			{
				device.put("vcode", vcode);
			}
			if(nickname != null)
			{
				// The key is spelled "nickName" with a capital N, unlike the parameter name.
				device.put("nickName", nickname);
			}
			request.put("user", user);
			request.put("device", device);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"user/moddev",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller waits here for the "user/moddev" reply. The method then returns true only
			// after the code check passes.
			DevUsrNetData devUsrNetData = futureTask.get();
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return true;
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}		
	}
	
	/**
	 * 
	 * @Title: addDevToFamily 
	 * @Description:设备添加　到家庭　
	 * @param deviceid 设备ID号
	 * @param familyid 家庭ID号
	 * @throws IPPUserException
	 * @return boolean true：成功
	 */
	public boolean addDevToFamily(int deviceid,int familyid)throws IPPUserException
	{
		// Places a bound device into a family. Unlike the methods above, both ids must be at least
		// 1, so 0 is rejected with 9018.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(deviceid <= 0 || familyid <= 0)
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		// The same token retrieval as the other methods. Its null check below tests only the two
		// decoded values.
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(userToken == null || token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject device = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			// The family id rides inside the user object, not the device object. Every family and
			// room method after this one uses the same layout.
			user.put("familyId", familyid);
			device.put("id", deviceid);
			request.put("user", user);
			request.put("device", device);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"family/adddev",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller blocks here until the "family/adddev" exchange finishes or fails.
			DevUsrNetData devUsrNetData = futureTask.get();
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return true ;
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: delDevInFamliy 
	 * @Description: 删除家庭中的设备
	 * @param deviceid 设备ID
	 * @param familyid 家庭ID
	 * @throws IPPUserException
	 * @return boolean true:成功
	 */
	public boolean delDevInFamliy(int deviceid,int familyid)throws IPPUserException
	{
		// Mirrors addDevToFamily with the same id rules and an identical body. Only the endpoint,
		// family/rmdev instead of family/adddev, tells removal from addition.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(deviceid <= 0 || familyid <= 0)
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject device = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			// familyId goes in the user object and the device id in the device object, matching
			// addDevToFamily key for key.
			user.put("familyId", familyid);
			device.put("id", deviceid);
			request.put("user", user);
			request.put("device", device);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"family/rmdev",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller blocks until the removal reply arrives. A non-"1000" code is rethrown as
			// is.
			DevUsrNetData devUsrNetData = futureTask.get();
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return true ;
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: getDevListInFamily 
	 * @Description:　获取家庭中的设备列表
	 * @param productid 产品ID
	 * @param familyid   家庭ID
	 * @throws IPPUserException
	 * @return List<DeviceInfo> 　返回：获取设备列表数据
	 */
	public List<DeviceInfo> getDevListInFamily(int productid,int familyid) throws IPPUserException
	{
		// Lists the devices in one family. productId is sent in the device object and familyId in
		// the user object. Only productid is range-checked here, and a value of 0 is accepted.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(productid < 0)
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject device = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			// The family id is placed beside the credentials, as in every family method.
			user.put("familyId", familyid);
			device.put("productId", productid);
			request.put("user", user);
			request.put("device", device);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"family/getdevs",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller waits here for the "family/getdevs" reply.
			DevUsrNetData devUsrNetData = futureTask.get();
			// As with getBindDeviceList, a successful reply's device list is returned exactly as
			// parsed.
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return devUsrNetData.getDeviceList();
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: addRoomToFamily 
	 * @Description: 创建房间
	 * @param roomName 房间名称
	 * @param familyid 家ID
	 * @throws IPPUserException
	 * @return int 房间ID
	 */
	public int addRoomToFamily(String roomName,int familyid) throws IPPUserException
	{
		// Creates a named room in a family and returns the room id from getRoomInfo() of the
		// reply. roomName must be non-null and non-empty, and familyid must be at least 1;
		// otherwise the call fails with 9018 before the token is read.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(roomName == null || roomName.isEmpty() ||  familyid <= 0)
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			// A room object takes the place of the device object, so the request holds the keys
			// user and room.
			JSONObject room = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			user.put("familyId", familyid);
			room.put("name", roomName);
			request.put("user", user);
			request.put("room", room);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"room/add",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller blocks for the "room/add" exchange.
			DevUsrNetData devUsrNetData = futureTask.get();
			// Only after the code check passes is getRoomInfo read for the new id.
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return devUsrNetData.getRoomInfo().getRoomid();
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: modRoomInfo 
	 * @Description: 修改房间信息
	 * @param roomid 房间ID
	 * @param familyid 家庭ID
	 * @param newRoomname  新房间名称
	 * @throws IPPUserException
	 * @return boolean true：表示成功
	 */
	public boolean modRoomInfo(int roomid,int familyid, String newRoomname)throws IPPUserException
	{
		// Renames a room. The room object carries both its id and the new name, and the family id
		// again goes in the user object. Both ids must be at least 1 and the new name non-empty;
		// otherwise the call fails with 9018.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(roomid <= 0 || roomid <= 0 || familyid <= 0 || familyid <= 0 ||newRoomname == null || newRoomname.isEmpty())
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject room = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			user.put("familyId", familyid);
			// The room id and the new name share one room object, keyed "id" and "name".
			room.put("id", roomid);
			room.put("name", newRoomname);
			request.put("user", user);
			request.put("room", room);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"room/modify",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller waits here for the "room/modify" reply.
			DevUsrNetData devUsrNetData = futureTask.get();
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return true;
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: delRoomInFamily 
	 * @Description: 删除家庭中的房间
	 * @param roomid 房间ID
	 * @param familyid 家庭ID
	 * @throws IPPUserException
	 * @return boolean true：表示成功
	 */
	public boolean delRoomInFamily(int roomid,int familyid)throws IPPUserException
	{
		// Deletes a room. The body is modRoomInfo's minus the name, and it goes to room/delete.
		// Both ids must be at least 1.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(roomid <= 0 || roomid <= 0 || familyid <= 0 || familyid <= 0)
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject room = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			user.put("familyId", familyid);
			// Only the id is sent for the room, with no name.
			room.put("id", roomid);
			request.put("user", user);
			request.put("room", room);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"room/delete",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller blocks until the deletion reply arrives, and then true is returned if the
			// code check passes.
			DevUsrNetData devUsrNetData = futureTask.get();
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return true;
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: addDevToRoom 
	 * @Description: 添加设备到指定的房间
	 * @param deviceid 设备ID
	 * @param roomid 房间号
	 * @param familyid 家庭ID
	 * @throws IPPUserException
	 * @return boolean true：表示成功
	 */
	public boolean addDevToRoom(int deviceid,int roomid,int familyid)throws IPPUserException
	{
		// Moves a device into a room. Together with delDevInRoom, this is one of two request
		// shapes that carry user, room and device objects at once. roomid and familyid must each
		// be at least 1.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(roomid <= 0 || roomid <= 0 || familyid <= 0 || familyid <= 0)
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject room = new JSONObject();
			JSONObject device = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			user.put("familyId", familyid);
			// The room id and the device id both use the key "id" in separate objects, so only
			// their nesting tells them apart.
			room.put("id", roomid);
			device.put("id", deviceid);
			request.put("user", user);
			request.put("room", room);
			request.put("device", device);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"room/adddev",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller blocks here for the "room/adddev" reply.
			DevUsrNetData devUsrNetData = futureTask.get();
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return true;
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: delDevInRoom 
	 * @Description: 从指定房间中删除设备
	 * @param deviceid  设备ID
	 * @param roomid   房间ID
	 * @param familyid 家庭ID
	 * @throws IPPUserException
	 * @return boolean true：成功
	 */
	public boolean delDevInRoom(int deviceid,int roomid,int familyid)throws IPPUserException
	{
		// Builds the same body as addDevToRoom, under the same range check, but sends it to
		// room/rmdev instead of room/adddev.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(roomid <= 0 || roomid <= 0 || familyid <= 0 || familyid <= 0)
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject room = new JSONObject();
			JSONObject device = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			user.put("familyId", familyid);
			// The room and device ids are nested exactly as in addDevToRoom, each keyed "id".
			room.put("id", roomid);
			device.put("id", deviceid);
			request.put("user", user);
			request.put("room", room);
			request.put("device", device);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"room/rmdev",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller waits here until the removal reply arrives.
			DevUsrNetData devUsrNetData = futureTask.get();
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return true;
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	/**
	 * 
	 * @Title: getRoomList 
	 * @Description: 获取房间列表
	 * @param familyid  家庭ID
	 * @throws IPPUserException
	 * @return List<RoomInfo>  房间列表信息
	 */
	public List<RoomInfo> getRoomList(int familyid)throws IPPUserException
	{
		// Lists the rooms in a family. The request holds only the user object with familyId, with
		// no device or room part. A familyid of 0 passes the check; only negatives are rejected.
		CHInit chInit = CHInit.getInstance();
		Context context = chInit.getContext();
		IPPUserConfig config = chInit.getConfig();
		
		if(context == null || config == null)
			throw new IPPUserException("9026","\u672a\u521d\u59cb\u5316jar\u5305\u53c2\u6570");
		if(!isNetworkAvailable(context))
			throw new IPPUserException("9028","\u65e0\u7f51\u7edc\u8fde\u63a5");
		//输入参数检查
		if(familyid < 0)
			throw new IPPUserException("9018","\u8f93\u5165\u53c2\u6570\u9519\u8bef");
		//获取本地token
		UserToken userToken = chInit.getUserToken();
		String token = TEA.decpyUser(userToken.getUserToken());  //解密token
		String userName = TEA.decpyUser(userToken.getUserName()); //解密用户名

		if(token == null || userName == null)
			throw new IPPUserException("9026","\u672c\u5730token\u4e0d\u5b58\u5728\uff0c\u8bf7\u7528\u5bc6\u7801\u548c\u7528\u6237\u540d\u767b\u5f55");
		//封装json数据
		try{
			JSONObject user = new JSONObject();
			JSONObject request = new JSONObject();
			JSONObject system = genSysJsonObj(config);
			JSONObject sendObj = new JSONObject();
			user.put("token", token);  
			user.put("userName", userName);
			user.put("pkgName", chInit.getPkgName());
			user.put("devType",config.getDeviceType());
			// familyId is the only field beyond the credentials and package details.
			user.put("familyId", familyid);
			request.put("user", user);
			sendObj.put("request",request);
			sendObj.put("system",system);
			//向服务器发送信息
			Callable<DevUsrNetData> cableCall = new DevUsrNetTask(NetConst.DEV_URL,"room/getrooms",sendObj.toString());
			FutureTask<DevUsrNetData> futureTask = new FutureTask<DevUsrNetData>(cableCall);
			new Thread(futureTask).start();
			// The caller blocks for the "room/getrooms" reply.
			DevUsrNetData devUsrNetData = futureTask.get();
			// On success the room list from getRoomList is returned exactly as the reply data
			// holds it.
			String result = devUsrNetData.getCode(); 
			//判断服务器返回错误
			if(!result.equals("1000"))
				throw new IPPUserException(devUsrNetData.getCode(),devUsrNetData.getMess());
			//返回数据
			return devUsrNetData.getRoomList();
		}catch (JSONException e){
			throw new IPPUserException("9025","\u5c01\u88c5JSON\u6570\u636e\u51fa\u9519");
		}catch (InterruptedException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}catch (ExecutionException e){
			throw new IPPUserException("9027","JAVA\u5e76\u53d1\u5f02\u5e38");
		}
	}
	
	
    //生成System 信息
	private JSONObject genSysJsonObj(IPPUserConfig config)throws JSONException
	{
		// Builds the system block shared by every request from four config values. A new object is
		// made on each call, so no two requests share a JSON instance. Any put failure propagates
		// as JSONException to the caller's 9025 handler.
		JSONObject system = new JSONObject();
		system.put("ipp", config.getIpp());
		system.put("ver", config.getVer());
		system.put("lang", config.getLang());
		system.put("key", config.getKey());
		return system;
	}
	/**
	 * 查看网络状态
	 */
	private boolean isNetworkAvailable(Context context) 
	{   
		// Returns false for a null context or when no active network exists. Otherwise it returns
		// isAvailable() of the active network. It tests only the device's link state, not whether
		// the service answers.
		if(context != null)
		{
			// The connectivity service is looked up again on every call rather than cached.
			ConnectivityManager cm = (ConnectivityManager) context  
	                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no default network is active. The next check
			// turns that case into false.
			NetworkInfo networkInfo = cm.getActiveNetworkInfo(); 
			if(networkInfo != null)
			{
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
}

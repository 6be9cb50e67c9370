/*
 * Sends the device activate and update requests. Each method first checks its required fields. It
 * then builds {system:{ipp,ver,lang,key}, request:{device:{...}}} and runs a DeviceNetTask on a
 * new thread, blocking on its FutureTask. Any code other than "1000", including the local failure
 * codes, is thrown as IPPUserException, so both methods only ever return true.
 */
package com.syvovio.ipp.chdevice.base;

import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUnit {
	private final String TAG = "chdevice";

	public DeviceUnit() {
	}

	/**
	 * Requires sn, software, mac and vcode, plus ipp, key and lang; productId and ver are not
	 * checked.
	 */
	public boolean deviceActive(IPPSystemInfo sinfo, DeviceInfos dinfo)
			throws IPPUserException {
		if ((dinfo == null) || (dinfo.getSn() == null)
				|| (dinfo.getSoftware() == null) || (dinfo.getMac() == null)
				|| (dinfo.getVcode() == null)) {
			throw new IPPUserException(ErrCode.ERR_DEVICE_INFO_NULL, "设备信息不全");
		}
		if ((sinfo == null) || (sinfo.getIpp() == null)
				|| (sinfo.getKey() == null) || (sinfo.getLang() == null)) {
			throw new IPPUserException(ErrCode.ERR_SYSTEM_INFO_NULL, "系统信息不全");
		}

		final String URL = NetCons.DEV_URL + "active";
		JSONObject system = new JSONObject();
		JSONObject device = new JSONObject();
		JSONObject request = new JSONObject();
		JSONObject rjson = new JSONObject();
		String reqjson = null;

		try {
			system.put("ipp", sinfo.getIpp());
			system.put("ver", sinfo.getVer());
			system.put("lang", sinfo.getLang());
			system.put("key", sinfo.getKey());

			device.put("sn", dinfo.getSn());
			device.put("productId", dinfo.getProductID());
			device.put("version", dinfo.getSoftware());
			device.put("mac", dinfo.getMac());
			device.put("vcode", dinfo.getVcode());

			request.put("device", device);

			rjson.put("system", system);
			rjson.put("request", request);

			// The full body includes the key; only the request part is logged below.
			reqjson = rjson.toString();
			// 不记录含key的system部分
			Log.i(TAG, "reqjson: " + request.toString());

		} catch (JSONException e) {
			throw new IPPUserException(ErrCode.USER15_ENJSON_EXP, "封装JSON数据出错");
		}

		// 开启线程调用执行
		DeviceResult data;
		DeviceNetTask ntask = new DeviceNetTask(URL, reqjson);
		FutureTask<DeviceResult> task = new FutureTask<DeviceResult>(ntask);
		try {
			new Thread(task).start();
			// get() blocks the calling thread for the whole exchange, which can be up to six
			// attempts with 3000 ms timeouts each.
			data = task.get();
			// Network failures arrive here as codes such as "9012" and are rethrown with that code
			// and message.
			if (!data.getCode().equals(ErrCode.DEV00_SUC)) {
				throw new IPPUserException(data.getCode(), data.getMsgf());
			}
			return true;
		} catch (InterruptedException e) {
			// Both an interruption and an exception escaping call() become code 9027.
			throw new IPPUserException(ErrCode.USER17_CONCURRENT_EXP, "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException(ErrCode.USER17_CONCURRENT_EXP, "JAVA并发异常");
		}

	}

	/**
	 * Requires only sn among the device fields, but also requires ver; mac is never sent.
	 */
	public boolean deviceUpdate(IPPSystemInfo sinfo, DeviceInfos dinfo) throws IPPUserException {
		if ((dinfo == null) || (dinfo.getSn() == null)) {
			throw new IPPUserException(ErrCode.ERR_DEVICE_INFO_NULL, "设备信息不全");
		}
		if ((sinfo == null) || (sinfo.getIpp() == null)
				|| (sinfo.getKey() == null) || (sinfo.getVer() == null)
				|| (sinfo.getLang() == null)) {
			throw new IPPUserException(ErrCode.ERR_SYSTEM_INFO_NULL, "系统信息不全");
		}
		final String URL = NetCons.DEV_URL + "update";
		JSONObject system = new JSONObject();
		JSONObject device = new JSONObject();
		JSONObject request = new JSONObject();
		JSONObject rjson = new JSONObject();
		String reqjson = null;

		try {
			system.put("ipp", sinfo.getIpp());
			system.put("ver", sinfo.getVer());
			system.put("lang", sinfo.getLang());
			system.put("key", sinfo.getKey());

			device.put("sn", dinfo.getSn());
			device.put("productId", dinfo.getProductID());
			// 可不提交的
			if (dinfo.getSoftware() != null)
				device.put("version", dinfo.getSoftware());
			// Optional fields are added only when present.
			if (dinfo.getVcode() != null)
				device.put("vcode", dinfo.getVcode());

			request.put("device", device);

			rjson.put("system", system);
			rjson.put("request", request);

			reqjson = rjson.toString();
			// 不记录含key的system部分
			Log.i(TAG, "reqjson: " + request.toString());

		} catch (JSONException e) {
			throw new IPPUserException(ErrCode.USER15_ENJSON_EXP,
					"封装JSON数据出错");
		}
		// 开启线程调用执行
		DeviceResult data;
		DeviceNetTask ntask = new DeviceNetTask(URL, reqjson);
		FutureTask<DeviceResult> task = new FutureTask<DeviceResult>(ntask);
		try {
			new Thread(task).start();
			data = task.get();
			if (!data.getCode().equals(ErrCode.DEV00_SUC)) {
				throw new IPPUserException(data.getCode(), data.getMsgf());
			}
			return true;
		} catch (InterruptedException e) {
			throw new IPPUserException(ErrCode.USER17_CONCURRENT_EXP, "JAVA并发异常");
		} catch (ExecutionException e) {
			throw new IPPUserException(ErrCode.USER17_CONCURRENT_EXP, "JAVA并发异常");
		}
	}

}

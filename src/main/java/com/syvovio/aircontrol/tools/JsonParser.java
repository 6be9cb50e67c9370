/*
 * Turns a server response string into the model object for a given request type. parse switches on
 * the model ID. Most types map the whole string onto a model class with Gson, and the bind-device
 * types are read field by field through JsonHelper and org.json. The smart-tip type goes through
 * getMsgRemindInfos, and the notice-way type decodes a JSON string nested in the "alert" field.
 * IDs with no case yield an empty ModelBase.
 */
package com.syvovio.aircontrol.tools;

import com.syvovio.aircontrol.data.center.ModelBase;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.AcsObject;
import com.syvovio.aircontrol.data.model.BindDeviceResult;
import com.syvovio.aircontrol.data.model.DeviceNetStatus;
import com.syvovio.aircontrol.data.model.DownInformationReturn;
import com.syvovio.aircontrol.data.model.FetchBindDevices;
import com.syvovio.aircontrol.data.model.FileterNoticeWay;
import com.syvovio.aircontrol.data.model.GroupMoveResult;
import com.syvovio.aircontrol.data.model.Groups;
import com.syvovio.aircontrol.data.model.InfrareMsgInfo;
import com.syvovio.aircontrol.data.model.PhoneGetAcFaultsRes;
import com.syvovio.aircontrol.data.model.RemindMsg;
import com.syvovio.aircontrol.data.model.ResponseAcBaseInfo;
import com.syvovio.aircontrol.data.model.ResponseAirFreshInfo;
import com.syvovio.aircontrol.data.model.ResponseBindDevicesObject;
import com.syvovio.aircontrol.data.model.ResponseGpsInfo;
import com.syvovio.aircontrol.data.model.ServerObject;
import com.syvovio.aircontrol.data.model.UnbindDeviceResult;
import com.syvovio.aircontrol.data.model.UpdateReturn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	public ModelBase parse(int modelID, String jsonString) {
		// This stays the result for unmatched IDs, for MODIFYNAME, and when the notice-way parse
		// throws.
		ModelBase modelBase = new ModelBase();
		// Parsed for every ID, but only the bind-device branch below reads it.
		JSONObject jObj = JsonHelper.loadJSON(jsonString);

		switch (modelID) {
		// These three IDs share one response shape: a "server" object with "resultcode" and an
		// "acs" array of devices.
		case ModelType.GetBindDevice:
		case ModelType.DevManageUpdate:
		case ModelType.UPDATEACNAME:
			 FetchBindDevices mFetchBindDevices = null;
			 mFetchBindDevices = new  FetchBindDevices();
			 JSONObject mJObj = null;
			 JSONArray jsonarray = null;
			 ResponseBindDevicesObject responseDevices = new ResponseBindDevicesObject();
             ServerObject serverResult = new ServerObject();
             mJObj = JsonHelper.getJSONObject(jObj, "server");
             jsonarray = JsonHelper.getJSONArray(mJObj, "acs");            
             
             try {
				// A missing resultcode is only logged; the device list is still read.
				serverResult.resultcode = mJObj.getString("resultcode");
			} catch (JSONException e1) {
				e1.printStackTrace();
			} 
             
             // Elements are parsed one by one. An element lacking any of the six keys throws
             // before add, so only that element is dropped.
             for(int i = 0; i < JsonHelper.getArrayLength(jsonarray); i++){
            	 try {
					JSONObject jsonObj = (JSONObject) jsonarray.get(i);
					AcsObject acsobject = new AcsObject();
					acsobject.acid = jsonObj.getString("acid");
					acsobject.acmodel = jsonObj.getString("acmodel");
					acsobject.acnickname = jsonObj.getString("acnickname");
					acsobject.acsn = jsonObj.getString("acsn");
					acsobject.devicetype = jsonObj.getString("devicetype");
					acsobject.status = jsonObj.getString("status");
					
					serverResult.acsArray.add(acsobject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
             }
             // Results nest as FetchBindDevices.server, then ResponseBindDevicesObject.result,
             // then the ServerObject that holds the devices.
             responseDevices.result = serverResult;
             mFetchBindDevices.server = responseDevices;
			 modelBase = mFetchBindDevices;
			 modelBase.mModelType = mFetchBindDevices.mModelType;
			break;
		case ModelType.QueryAllGroupInfo:
		case ModelType.GroupUpdate:
			Gson gson_group = new Gson();
			// Gson fills the Groups fields by matching JSON key names.
			Groups group = gson_group.fromJson(jsonString, Groups.class);
			modelBase = group;
			modelBase.mModelType = group.mModelType;

			break;
		case ModelType.BindGroupMove:
		case ModelType.GroupCreate:
		case ModelType.GroupMove:
			Gson gson3 = new Gson();
			// Gson's fromJson returns null for an empty string, and that null would become the
			// result, as in the other Gson cases.
			GroupMoveResult moveResult = gson3.fromJson(jsonString,
					GroupMoveResult.class);

			modelBase = moveResult;
			break;
		case ModelType.UnbindDevice:
			Gson gson4 = new Gson();
			UnbindDeviceResult deviceResult = gson4.fromJson(jsonString,
					UnbindDeviceResult.class);

			modelBase = deviceResult;
			break;
		case ModelType.BindDevice:
			Gson gson5 = new Gson();
			BindDeviceResult bindResult = gson5.fromJson(jsonString,
					BindDeviceResult.class);

			modelBase = bindResult;
			break;
		case ModelType.GET_BASE_INFO:
			Gson gson7 = new Gson();
			ResponseAcBaseInfo mResponseInfor = gson7.fromJson(jsonString,
					ResponseAcBaseInfo.class);
			modelBase = mResponseInfor;
			break;
		case ModelType.SET_AIR_INFO:
		case ModelType.QUERY_PM25:
		case ModelType.GET_AIR_INFO:
			Gson gson9 = new Gson();
			ResponseAirFreshInfo airFreshInfo = gson9.fromJson(jsonString,
					ResponseAirFreshInfo.class);
			modelBase = airFreshInfo;
			break;
		case ModelType.GPS:
		case ModelType.SAVEGPS:
			Gson gson10 = new Gson();
			ResponseGpsInfo mResponseGpsInfo = gson10.fromJson(jsonString,
					ResponseGpsInfo.class);
			modelBase = mResponseGpsInfo;
			break;
		case ModelType.GET_FAULT_MSG:

			Gson gson11 = new Gson();
			PhoneGetAcFaultsRes mPhoneGetAcFaultsRes = gson11.fromJson(
					jsonString, PhoneGetAcFaultsRes.class);
			modelBase = mPhoneGetAcFaultsRes;
			break;
		case ModelType.GET_SMART_TIP_MSG:
			RemindMsg msg_remind = new RemindMsg();
			List<InfrareMsgInfo> infos = null;
			// Null when the array can't be cut out or parsed.
			infos = getMsgRemindInfos(jsonString);
			msg_remind.infos = infos;
			modelBase = msg_remind;
			break;
		case ModelType.MODIFYNAME:
			// The body is not read; any response for this ID returns an empty model marked "done".
			modelBase.resultcode = "done";
			break;
		case ModelType.Getnet_SwitchUrl:
			Gson gson12 = new Gson();
			DeviceNetStatus mDeviceNetReturn = gson12.fromJson(jsonString,
					DeviceNetStatus.class);
			modelBase = mDeviceNetReturn;

			break;
		case ModelType.Update_software:

			Gson gson13 = new Gson();
			UpdateReturn updateObjectInfo = gson13.fromJson(jsonString,
					UpdateReturn.class);
			modelBase = updateObjectInfo;
			break;
		case ModelType.Device_Update:
			Gson gson15 = new Gson();
			// Device updates reuse the software-update result class.
			UpdateReturn updateDeviceInfo = gson15.fromJson(jsonString,
					UpdateReturn.class);
			modelBase = updateDeviceInfo;
			break;
		case ModelType.Down_Information:
			Gson gson3_4 = new Gson();
			DownInformationReturn downInformationReturn = gson3_4.fromJson(
					jsonString, DownInformationReturn.class);
			modelBase = downInformationReturn;
			break;
		case ModelType.getNoticeWay:
			Gson filterGson = new Gson();
			
			try {
				// If the whole string isn't valid JSON, the catch leaves the empty default as the
				// result.
				JSONObject Thisresult = new JSONObject(jsonString);
				// "alert" holds JSON encoded as a string, so it is parsed a second time. When the
				// key is absent, optString gives an empty string and Gson returns null.
				String info = Thisresult.optString("alert");
				FileterNoticeWay fileterNoticeWay = filterGson.fromJson(
						info, FileterNoticeWay.class);
				modelBase = fileterNoticeWay;	
				} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		return modelBase;
	}

	/**
	 * 从json中取得InfrareMsgInfo对象
	 */
	public List<InfrareMsgInfo> getMsgRemindInfos(String json) {

		// Stays null if extraction or parsing throws, so callers get null rather than an empty
		// list.
		List<InfrareMsgInfo> infos = null;
		try {

			// The anonymous TypeToken subclass keeps the element type List<InfrareMsgInfo> at
			// runtime for deserialisation.
			Type listType = new TypeToken<List<InfrareMsgInfo>>() {
			}.getType();
			// Takes the text from the first '[' through the last ']', e.g.
			// {"code":0,"list":[{..},{..}]} gives [{..},{..}]. With no '[' indexOf is -1, so
			// substring throws and the catch returns null.
			infos = JsonUtil.fromJson(
					json.substring(json.indexOf("["), json.lastIndexOf("]") + 1),
					listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

}

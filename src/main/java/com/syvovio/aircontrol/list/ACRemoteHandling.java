/*
 * Sends air-conditioner control commands over an XMPP connection instead of talking to the device
 * locally. init must be called first: it stores the serial in the inherited dataPool and hands
 * serial, model and type to the XmppManager, calling initial() last. Most setters turn their
 * argument into a string and pass it with an OrderType key to sendCommand. Several timer setters
 * prefix the current local time as "HH:mm-". Socket, Wi-Fi and local-only operations have empty
 * bodies here, and remote() reports true while local() reports false.
 */
package com.syvovio.aircontrol.list;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.OrderType;
import com.syvovio.aircontrol.data.model.ResponseAcBaseInfo;
import com.syvovio.aircontrol.net.XmppManager;
import com.syvovio.aircontrol.tools.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ACRemoteHandling extends ACHandling {

	/**
	 * Connection that every command goes through, taken as given from the constructor without a
	 * null check.
	 */
	protected XmppManager xmpp;

	/**
	 * Holds the command keys; the voice setters further down read their keys from the OrderType
	 * class directly instead.
	 */
	protected OrderType mOrderType;

	public ACRemoteHandling(XmppManager xmpp) {
		this.xmpp = xmpp;
		mOrderType = new OrderType();
	}

	@Override
	public void init(String ip) {
		// The serial is kept in dataPool because setTemputer later derives the device type from
		// it.
		dataPool.AcSn = ip;
		xmpp.setControlAcsn(ip);
		xmpp.setDeviceModel(dataPool.DeviceType);
		xmpp.setDeviceType(dataPool.AcCurrentType);
		xmpp.initial();
	}
	
	public ResponseAcBaseInfo getAcBaseInfo() {
		// Always returns null over the remote path, so callers must handle a null result.
		return null;
	}
	
	public void setAutoRefresh(int fresh){
		xmpp.sendCommand(mOrderType.AutoAirFresh, String.valueOf(fresh));
	}
	
	public void setAirFreshPMTopLimit(byte limit){
		xmpp.sendCommand(mOrderType.AirFreshPMTopLimit, String.valueOf(limit));
	}
	
	public void setChildProtectNoteType(int type){
		xmpp.sendCommand(mOrderType.ChildProtectNoteType, String.valueOf(type));
	}
	
	/**
	 * Payload is the current time, a dash, then seg; at 21:05 with seg "30" it sends "21:05-30".
	 */
	public void setChildProjectTime(String seg){
		DateFormat df = new SimpleDateFormat("HH:mm");
        String swon = new StringBuilder(String.valueOf(df.format(new java.util.Date()))).append("-").append(seg).toString();
		xmpp.sendCommand(mOrderType.SetChildProjectTime, swon);
	}
	
	/**
	 * Sent as three separate commands in this order; the angle is truncated by the int cast and
	 * the distance is scaled by ten, so 45.7 and 1.5 become "45" and "15.0".
	 */
	public void setDynamicAreaPoint(float angel,float distance,int flag){
		xmpp.sendCommand(mOrderType.DynamicAngle, Integer.toString((int)(angel)));
		xmpp.sendCommand(mOrderType.DynamicDistance, Float.toString(10.0f*distance));//distance
		xmpp.sendCommand(mOrderType.DynamicIsPlus, Integer.toString(flag));
	}
	
	public void setDynamicArea(int area){
		xmpp.sendCommand(mOrderType.DynamicArea, String.valueOf(area));
	}

	@Override
	public String getScanPeopleData() {
		// No scan data is available remotely, so this is always empty.
		return "";
	}
	
	public void setStrainerNoticeTime(int time){
		xmpp.sendCommand(mOrderType.StrainerNoticeTime, String.valueOf(time));
	}
	
	public void setStrainerNoticeType(int type){
		xmpp.sendCommand(mOrderType.StrainerNoticeType, String.valueOf(type));
	}
	
	/**
	 * Only the connect flag is sent; Bssid is not part of the command.
	 */
	public void setConnected(byte connect,String Bssid)
	{
		xmpp.sendCommand(mOrderType.SetAcConnected, String.valueOf(connect));
	}
	
	//xmpp no clear
	@Override
	public void clear() {

	}

	@Override
	public void setAcWifi(String data) {

	}

	@Override
	public void setPower(int value) {
		xmpp.sendCommand(mOrderType.PowerOrder, String.valueOf(value));//setPower
	}
	
	@Override
	public void setPowerOnBuffer(int powerOnBuffer) {
		// Builds "now-buffer": at 08:30 with 60 it sends "08:30-60".
		Date nowTime = new Date();
         String powerTime;
         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
         powerTime = new StringBuilder(String.valueOf(simpleDateFormat.format(nowTime)))
                            .append("-").append(String.valueOf(powerOnBuffer)).toString();
         xmpp.sendCommand(mOrderType.TimingSetPowerOnStatus, powerTime);
	}

	@Override
	public void setPowerOffBuffer(int powerOffBuffer) {
		// Same "HH:mm-value" format as setPowerOnBuffer, under the power-off key.
		Date nowTime = new Date();
                String powerTime;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                powerTime = new StringBuilder(String.valueOf(simpleDateFormat.format(nowTime)))
                           .append("-").append(String.valueOf(powerOffBuffer)).toString();
                
        xmpp.sendCommand(mOrderType.TimingSetPowerOffStatus, powerTime);
	}
	
	@Override
	public void setTimingPowerOn(AiipDdfTimeT mPowerOnTime, int mTimingPowerOnTime) {
		// The payload is "current time-target time", both as HH:mm.
		String powerOnTime =constructTimingSetString(mPowerOnTime,mTimingPowerOnTime);
		Logger.d("THH", "ACRemoteHandling setTimingPowerOn powerOnTime="+powerOnTime);
		xmpp.sendCommand(mOrderType.TimingSetPowerOnTime, powerOnTime);
	}

	@Override
	public void setTimingPowerOff(AiipDdfTimeT mPowerOffTime, int mTimingPowerOffTime) {
		String powerOffTime =constructTimingSetString(mPowerOffTime,mTimingPowerOffTime);
		Logger.d("THH", "ACRemoteHandling setTimingPowerOff powerOffTime="+powerOffTime);
		xmpp.sendCommand(mOrderType.TimingSetPowerOffTime, powerOffTime);
	}

	/**
	 * targetDate starts as today and only its hour and minute are replaced, so only those fields
	 * reach the output; at 14:10 with a 7:30 time the result is "14:10-07:30".
	 */
	private String constructTimingSetString(AiipDdfTimeT mPowerOffTime, int mTimingPowerOffTime) {
		Date targetDate = new Date();
         Date nowTime = new Date();
         String powerTime;
         targetDate.setHours(mPowerOffTime.hour);
         targetDate.setMinutes(mPowerOffTime.minute);

         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
         powerTime = new StringBuilder(String.valueOf(simpleDateFormat.format(nowTime))).append("-")
                 .append(simpleDateFormat.format(targetDate)).toString();
		return powerTime;
	}

	@Override
	public AcType getInstanceDeviceType() {
		return dataPool.AcCurrentType;
	}

	@Override
	public void localSetWifiInfo(String essid, String password) {
		
	}

	@Override
	public void resetAc2Local() {
		
	}

	@Override
	public void addFriend(String sn) {

		xmpp.addXmppFriend(sn);		
	}

	@Override
	public void removeFriend(String sn) {
		xmpp.removeXmppFriend(sn);
		
	}

	@Override
	public void sendOrderCode(String infrared_name) {
		// The infrared name is sent as the value of the PowerOrder command.
		xmpp.sendCommand(mOrderType.PowerOrder, infrared_name);
	}

	@Override
	public void setAutoMode(int value) {
		xmpp.sendCommand(mOrderType.AllAuto, String.valueOf(value));
	}
	@Override
	public void setRunModel(AcRunModel currentRunModel) {
		// The inherited valueOfAcRunModel maps the run model to the number that is sent.
		xmpp.sendCommand(mOrderType.WorkModel, String.valueOf(valueOfAcRunModel(currentRunModel)));	}



	@Override
	public void setHorizontalWind(int value) {
		xmpp.sendCommand(mOrderType.HorizontalWind, String.valueOf(value));	
	}
	@Override
	public void setSleep(int value) {
		xmpp.sendCommand(mOrderType.Sleep, String.valueOf(value));	
	}

	@Override
	public void setElectricityHeat(int value) {
		xmpp.sendCommand(mOrderType.ElectricityHeat, String.valueOf(value));	
	}
	  
	@Override
	public void setVerticalWind(int value) {
		xmpp.sendCommand(mOrderType.VerticalWind, String.valueOf(value));
	}

	@Override
	public void setWindSpeed(int value) {
		xmpp.sendCommand(mOrderType.WindSpeed, String.valueOf(value));	
	}

	@Override
	public void setAirClean(int value) {
		xmpp.sendCommand(mOrderType.AirClean, String.valueOf(value));
	}

	// Q2L models take the temperature multiplied by ten
	@Override
	public void setTemputer(float value) {
		// The type comes from the serial set in init; a null type matches none of the three Q2L
		// codes, so the raw value is sent. For example, 26.5 goes out as "26.5" normally and as
		// "265.0" for Q2L.
		String devicetype=ACHandling.getDeviceTypeFromSn(dataPool.AcSn);
		if(!TextUtils.equals(devicetype, AcCode.AC_26GW_Q2L_type)&&!TextUtils.equals(devicetype, AcCode.AC_35GW_Q2L_type)&&!TextUtils.equals(devicetype, AcCode.AC_Q2L_SK_35G_type)){
			xmpp.sendCommand(mOrderType.Temputer, String.valueOf(value));
		}else{
			xmpp.sendCommand(mOrderType.Temputer, String.valueOf(10*value));
		}
		
	}
	
	@Override
	public void setSleepForLight(int value) {
		xmpp.sendCommand(mOrderType.SleepForLight, String.valueOf(value));
		
	}

	// 获取智能开关状态信息
	public void updateSmartSelectState() {
		Log.d("mw", "ACRemoteLocalHandling updateSmartSelectState ...");
		// Smart sockets are also skipped; their type is read from the application-wide operation
		// data, not from this dataPool.
		if (!dataPool.isQ1L() && ChiqAcApplication.get().mAcOperation.getData().AcCurrentType != AcType.SMART_SOCKET) // Q1L
																				// 没有此功能
			xmpp.querySmartSelection();
	}

	@Override
	public void setNobodyPowerOff(int value) {
		xmpp.sendCommand(mOrderType.NobodyPowerOff, String.valueOf(value));	
	}
	@Override
	public void setWindForHuman(int value) {
		xmpp.sendCommand(mOrderType.WindForHuman, String.valueOf(value));	
	}
	@Override
	public void setChildProtect(final int value) {

		// Sends ChildProtect at once, then a background thread waits six seconds and sends
		// SetChildProjectNow with the same value, so the caller is not blocked.
		xmpp.sendCommand(mOrderType.ChildProtect, String.valueOf(value));	
		new Thread(){
			public void run() {
				super.run();
				try{
					sleep(6000);
					xmpp.sendCommand(mOrderType.SetChildProjectNow, String.valueOf(value));	
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}.start();
	}
	@Override
	public void setFamilyMeeting(int value) {
		xmpp.sendCommand(mOrderType.FamilyMeeting, String.valueOf(value));	
	}

	@Override
	public boolean remote() {
		return true;
	}

	@Override
	public boolean local() {
		return false;
	}

	@Override
	public List<Integer> getUnsupportFunction() {
		
		// Mutates and returns the live list in dataPool rather than a copy.
		if (dataPool != null) {
			// 1366 is always reported as unsupported remotely, kept once at the end of the list
			if (dataPool.mUnsupportFuntionCode.size() > 0) {

				// Only the first 1366 found is removed; remove(i) takes an int here, so it removes
				// by index, not by value. For example, [5, 1366, 9] becomes [5, 9, 1366].
				for (int i = 0, l = dataPool.mUnsupportFuntionCode.size(); i < l; i++) {
					if (dataPool.mUnsupportFuntionCode.get(i) == 1366) {
						dataPool.mUnsupportFuntionCode.remove(i);
						break;
					}
				}
			}
			dataPool.mUnsupportFuntionCode.add(1366);
			return dataPool.mUnsupportFuntionCode;
		} else {
			// With no dataPool the result is a fresh empty list that does not include 1366.
			return new LinkedList<Integer>();
		}

	}

	@Override
	public String getSystemSettingJson() {
		// Names the settings file used for the remote path.
		return "qg_setting.json";
	}

	@Override
	public void getSmartMode() {

	}
	
	
	@Override
	public void sendDeviceUpdateURL(String url) {
		xmpp.sendCommand(mOrderType.SendDeviceUpdateURL, url);
		
	}
	@Override
	public void setVoiceType(String mVoiceType) {
		// The voice type string is forwarded unchanged.
		xmpp.sendCommand(OrderType.VoiceType, mVoiceType);
		
	}
	@Override
	public void setVoiceVolume(int mVoiceVolume) {
		// The volume is sent as its decimal string.
		xmpp.sendCommand(OrderType.VoiceVolume, mVoiceVolume+"");
		
	}
	@Override
	public void setVoiceSwitch(int mVoiceStatus) {
		xmpp.sendCommand(OrderType.VoiceSwitch, mVoiceStatus+"");
		 
	}
	@Override
	public void setSocketTemp(float temp) {
	}

	@Override
	public void setSocketPower(String powerswitch) {
	}

	@Override
	public void setSocketWindSpeed(String windspeed) {
		
	}

	@Override
	public void setSocketManualWindDirection(String manualWindDirection) {
		
	}

	@Override
	public void setSocketAutoWindDirection(String autoWindDirection) {
		
	}

	@Override
	public void setSocketModel(String model) {
		
		
	}

	@Override
	public void setSocketName(String device_name, String device_pwd, int modify_type) {
		
		
	}

	@Override
	public void setSocketTimer(int timerID, int action, int period, int hour, int minute) {
		
		
	}

	@Override
	public void setSocketLed(boolean ledSwitch) {
		
		
	}

	@Override
	public void querySocketStatus() {
		
	}
	
	@Override
	public void querySocketInfo() {

	}

	@Override
	public void requestSocketMatch(String sn) {
		
	}
	
	@Override
	public boolean initSocketStatus(String socketsn) {
		// Remote socket status is never initialised here, so this reports failure.
		return false;
	}

	@Override
	public void querySocketLedStatus() {
		
	}

	@Override
	public void setOrQueryIRCode(int setOrQuery, int index, int ircode_len, String ircode) {
		
	}


}

package com.syvovio.ippmodel;

import java.net.InetSocketAddress;

/**
 * Stand-in for the maker's LAN library (not served by any registry): an air conditioner found on
 * the LAN. Getters return the last reported value of a property; each setter sends one property
 * write (protocol: see IppService). Property codes are the 16-bit ids the app uses (0x0501 =
 * 1281 ...); the ones the app never names (clock, Wi-Fi settings, hardware version, IR array,
 * child-window end) are this library's own choice.
 * Temperatures travel in tenths of a degree as unsigned 16-bit values; times are written as
 * 0xHHMMSS and read as two bytes, minute and hour (0xMMHH), so the low byte is the hour; a report
 * of the on/off time (1292, 1294) tells the seconds left.
 */
public class IppAirConditionner extends IppDevice {
	static final int POWER = 1, AUTO = 1281, TEMP = 1282, MODE = 1283, FAN = 1284, SWING_H = 1285,
			SWING_V = 1286, FRESH = 1287, SLEEP = 1288, HEAT = 1289, CLOCK = 1290, ON_TIMER = 1291,
			ON_TIME = 1292, OFF_TIMER = 1293, OFF_TIME = 1294, WIND_PEOPLE = 1295, ROOM_TEMP = 1296,
			HUMIDITY = 1300, AIR_QUALITY = 1302, OUT_TEMP = 1304, LIGHT = 1312, NOBODY_OFF = 1314,
			HEAT_REAL = 1317, CHILD_NOW = 1318, CHILD_BEGIN = 1319, CHILD_END = 1320,
			CHILD_LOCK = 1321, CONNECTED = 1322, SOFT_VER = 1327, HARD_VER = 1328, SSID = 1329,
			PASSWORD = 1330, ACTIVATION = 1331, RESET_AP = 1332, VIP_ANGLE = 1345,
			VIP_DISTANCE = 1346, VIP_PLUS = 1347, CHILD_NOTICE = 1350, AUTO_FRESH = 1352,
			COMFORT = 1355, FAMILY = 1357, FILTER_MODE = 1359, FILTER_TIME = 1360,
			FILTER_STATE = 1361, PM_RANGE = 1362, SMART_MODEL = 1366, FUNCTIONS = 1368,
			IR_ARRAY = 1369, VOICE_TYPE = 1393, VOICE_VOLUME = 1395, VOICE_SWITCH = 1396;

	IppAirConditionner(IppService service, String uuid, int deviceId, String name, InetSocketAddress address) {
		super(service, uuid, deviceId, name, address);
	}

	private float tenths(int code) {
		return (short) getInt(code) / 10f;
	}

	public int getPowerMode() { return getInt(POWER); }
	public int getFullAutomatic() { return getInt(AUTO); }
	/** 设定温度(°C) */
	public float getTemprature() { return tenths(TEMP); }
	public int getWorkMode() { return getInt(MODE); }
	public int getFunSpeedMode() { return getInt(FAN); }
	public int getFanDirectionHMode() { return getInt(SWING_H); }
	public int getFanDirectionVMode() { return getInt(SWING_V); }
	public int getFreshAir() { return getInt(FRESH); }
	public int getSleep() { return getInt(SLEEP); }
	public int getAsistentHot() { return getInt(HEAT); }
	public int getActualAssistentHot() { return getInt(HEAT_REAL); }
	public int getTimingPowerOnStatus() { return getInt(ON_TIMER); }
	public int getPowerOnTime() { return getInt(ON_TIME); }
	public int getTimingShutDonwStatus() { return getInt(OFF_TIMER); }
	public int getShutDonwTime() { return getInt(OFF_TIME); }
	public int getWindAsPeopleMove() { return getInt(WIND_PEOPLE); }
	/** 室内温度(°C) */
	public float getRoomTemperature() { return tenths(ROOM_TEMP); }
	public int getHumidity() { return getInt(HUMIDITY); }
	public int getAirQuality() { return getInt(AIR_QUALITY); }
	/** 室外温度(°C) */
	public float getOutdoorTemperature() { return tenths(OUT_TEMP); }
	public int getAcLightSensation() { return getInt(LIGHT); }
	public int getAlarmTimeBegin() { return getInt(CHILD_BEGIN); }
	public int getAlarmTimeEnd() { return getInt(CHILD_END); }
	public int getConnectedLowConsumptionMode() { return getInt(CONNECTED); }
	public String getSoftwareVersion() { return getString(SOFT_VER); }
	public String getAcSocVersion() { return getString(HARD_VER); }
	public int getChildPrect() { return getInt(CHILD_NOTICE); }
	public int getAutoAirFresh() { return getInt(AUTO_FRESH); }
	public int getFilterMode() { return getInt(FILTER_MODE); }
	public int getFilterTime() { return getInt(FILTER_TIME); }
	public int getFilterState() { return getInt(FILTER_STATE); }
	public int getAutoPMRange() { return getInt(PM_RANGE); }
	public int getAdapterMode() { return getInt(SMART_MODEL); }
	public String getFunctionStatus() { return getString(FUNCTIONS); }
	public String getIRArrayParameters() { return getString(IR_ARRAY); }

	public void setPowerMode(int value) { write(POWER, value); }
	public void setFullAutomatic(int value) { write(AUTO, value); }
	/** @param value 设定温度(°C)，以十分之一度下发 */
	public void setTemprature(float value) { write(TEMP, Math.round(value * 10)); }
	/** @param value 设定温度(十分之一度) */
	public void setTempratureInt(int value) { write(TEMP, value); }
	public void setWorkMode(int value) { write(MODE, value); }
	public void setFanSpeedMode(int value) { write(FAN, value); }
	public void setFanDirectionHMode(int value) { write(SWING_H, value); }
	public void setFanDirectionVMode(int value) { write(SWING_V, value); }
	public void setFreshAir(int value) { write(FRESH, value); }
	public void setSleep(int value) { write(SLEEP, value); }
	public void setAsistentHot(int value) { write(HEAT, value); }
	/** @param value 设备时钟 0xHHMMSS */
	public void setSystermTime(int value) { write(CLOCK, value); }
	public void setTimingPowerOnStatus(int value) { write(ON_TIMER, value); }
	/** @param value 0xHHMMSS */
	public void setPowerOnTime(int value) { write(ON_TIME, value); }
	public void setTimingShutDonwStatus(int value) { write(OFF_TIMER, value); }
	/** @param value 0xHHMMSS */
	public void setShutDonwTime(int value) { write(OFF_TIME, value); }
	public void setWindAsPeopleMove(int value) { write(WIND_PEOPLE, value); }
	public void setLightSensation(int value) { write(LIGHT, value); }
	public void setUNManed(int value) { write(NOBODY_OFF, value); }
	public void setAlarmCameralSwitchState(int value) { write(CHILD_NOW, value); }
	public void setAlarmTimeBegin(int value) { write(CHILD_BEGIN, value); }
	public void setAlarmTimeEnd(int value) { write(CHILD_END, value); }
	public void setVoiceRemindSwitchState(int value) { write(CHILD_LOCK, value); }
	public void setConnectedLowConsumptionMode(byte value) { write(CONNECTED, (int) value); }
	public boolean setWIFISSID(String ssid) { return write(SSID, ssid); }
	public boolean setWIFIPWD(String password) { return write(PASSWORD, password); }
	public void setActivatonCode(String code) { write(ACTIVATION, code); }
	public void setResetWifiAP(int value) { write(RESET_AP, value); }
	public void setVipModeAngle1(int angle) { write(VIP_ANGLE, angle); }
	public void setVipModeAngle2(int distanceTenths) { write(VIP_DISTANCE, distanceTenths); }
	public void setVipModeAngle3(int isPlus) { write(VIP_PLUS, isPlus); }
	public void setAutoAirFresh(int value) { write(AUTO_FRESH, value); }
	public boolean setComfortAdj(int value) { return write(COMFORT, value); }
	public void setPopDynident(int value) { write(FAMILY, value); }
	public void setFilterMode(byte value) { write(FILTER_MODE, (int) value); }
	public void setFilterTime(int value) { write(FILTER_TIME, value); }
	public void setAutoPMRange(byte value) { write(PM_RANGE, (int) value); }
	public void setVoiceType(String value) { write(VOICE_TYPE, value); }
	public void setVoiceVolume(int value) { write(VOICE_VOLUME, value); }
	public void setVoiceSwitch(int value) { write(VOICE_SWITCH, value); }
}

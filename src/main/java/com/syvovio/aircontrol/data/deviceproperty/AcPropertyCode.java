/*
 * Holds the numeric property codes that name air-conditioner settings and readings, as interface
 * constants, which are implicitly public, static and final. Apart from power (1) and nickname (2),
 * every code lies between 1281 and 1370.
 */
package com.syvovio.aircontrol.data.deviceproperty;

public interface AcPropertyCode {
	//1power is Ac property,2name is for Ac property and phone property
	public static final int AcPower = 1;
	public static final int AcNickName = 2;
	/**
	 * AcSmart and AcAutoMode both hold 1281, so a received code of 1281 matches either name and
	 * cannot tell the two apart.
	 */
	public static final int AcSmart = 1281;
	/**
	 * temperature and the other codes declared float hold whole numbers. Using one where an int is
	 * needed takes an explicit cast, for example (int) temperature gives 1282, while comparing one
	 * with an int code widens the int.
	 */
	public static final float temperature = 1282;
	public static final int AcCurrentRunModel = 1283;
	public static final int windSpeed = 1284;
	public static final int horizontalWind = 1285;
	public static final int verticalWind = 1286;
	public static final int airfresh = 1287;
	public static final int sleep = 1288;
	public static final int electricalHeating = 1289;
	public static final int timingOn = 1291;
	public static final int timingOnSetting = 1292;
	public static final int timingOff = 1293;
	public static final int timingOffSetting = 1294;
	public static final int windForHumanButton = 1295;
	public static final int AcAutoMode = 1281;
	//室内温度(保留一位小数)
	public static final float temperatureIndoor = 1296;
	//室内湿度
	public static final float humidityIndoor = 1300;
	//Air Quality
	public static final int airquality = 1302;
	//室外温度(保留一位小数)
	public static final float temperatureOutdoor = 1304;
	//autoRefresh
	public static final int autoRefresh = 1352;
	public static final int familyMeeting = 1357;
	//fufter notice way
	public static final int StrainerNoticeType = 1359;
	//autoPM control range
	public static final int AutoPMRange = 1362;
	//鲜度(所有机型空气清新度都可读取)
	public static final float airLevel = 1298;
	//nobodyPowerOff
	public static final int nobodyPowerOff = 1314;
	//集最强(暂时是直流的智强机才有的)
	public static final int electricalHeatingReal = 1317;
	//是否启动定时开机（启动童锁或待机模式后，才可使用）
	public static final int isChildProjectTurnOnNow = 1318;
	//儿童保护定时私多少小时后在开启童锁
	public static final int childProjectTime = 1319;
	//儿童保护(就是童锁)
	public static final int childProtect = 1321;
	//childProtect 和 nobodyPowerOff状态值
	public static final int childProtectNoteType = 1350;
	//在线小功耗,不灵敏的模式
	public static final int onlineLowPowerMode = 1322;
	//新条码,上面的onlineLowPowerMode二维码只适用于获取标准能效模式
	public static final int onlineLowPowerModeNew = 1370;
	//当前机型version
	public static final int SocVersion = 1327;
	//获取当前机型
	public static final int AcCurrentType = 1337;
	//外机当前主频，默认200，外机状态为1的时候有效，1200。
	public static final int AcCurrentSmartRunModel = 1366;
	//standby smart power
	public static final int AcSmartDecerPower = 1355;
}

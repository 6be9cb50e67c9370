/*
 * Lists numeric command codes. Most are instance fields that are neither static nor final, so they
 * are read through an OrderType object, and a caller may change them on its own instance. The
 * voice and cleaner codes are static final and are read through the class.
 */
package com.syvovio.aircontrol.data.center;

public class OrderType {

    /**
     * 01 and 02 are octal literals, equal to decimal 1 and 2.
     */
    public int PowerOrder = 01;

    public int NickName = 02;

    /**
     * 1281 to 1289 are hex 0x0501 to 0x0509.
     */
    public int AllAuto = 1281;
    public int Temputer = 1282;
    public int WorkModel = 1283;
    public int WindSpeed = 1284;
    public int HorizontalWind = 1285;
    public int VerticalWind = 1286;
    public int AirClean = 1287;
    public int Sleep = 1288;
    public int ElectricityHeat = 1289;
    public int ChildProtect = 1321;
    public int TimingSetPowerOnStatus = 1291;
    public int TimingSetPowerOnTime = 1292;
    public int TimingSetPowerOffStatus = 1293;
    public int TimingSetPowerOffTime = 1294;
    public int ChildProtectNoteType = 1350;
    public int StrainerNoticeType = 1359;
    public int AirFreshPMTopLimit = 1362;
    public int SetChildProjectNow = 1318;
    public int SetChildProjectTime = 1319;
    /**
     * 设置空调开关连接模式开关
     */
    public int SetAcConnected = 1322;
    public int DynamicArea = 1355;
    public int DynamicAngle = 1345;
    public int DynamicDistance = 1346;
    public int DynamicIsPlus = 1347;
    public int AutoAirFresh = 1352;
    public int FamilyMeeting = 1357;

    /**
     * Holds 1352, the same number as AutoAirFresh.
     */
    public int AutoRefresh = 1352;
    /**
     * 无人断电
     */
    public int NobodyPowerOff = 1314;
    // 夜间无人
    public int SleepForLight = 1312;
    // 追风模式
    public int WindForHuman = 1295;
    public int StrainerNoticeTime = 1360;
    /**
     * 下发升级请求
     */
    public int SendDeviceUpdateURL = 0X0601;
    /**
     * 空调上报语音控制开关
     */
    public static final int VoiceSwitch = 1373;
    /**
     * 语音类型
     */
    public static final int VoiceType = 1371;
    /**
     * 语音音量
     */
    public static final int VoiceVolume = 1372;
    /**
     * 清洗机设置的命令 不开启默认干燥模式
     */
    public static final int CleanerHumidification = 0x502; // 加湿
    /**
     * The cleaner codes 0x502 to 0x508 are decimal 1282 to 1288, the same numbers as Temputer
     * through Sleep above.
     */
    public static final int CleanerUltraviolet = 0x503; // 杀菌
    public static final int CleanerAutoMode = 0x504; // 自动干燥
    public static final int CleanerSleepMode = 0x505;  // sleep
    public static final int CleanerMiniShutoff = 0x506; // miniShutoff
    public static final int CleanerMiniShutoffSetTime = 0x507; // 次数
    public static final int CleanerWindSpeed = 0x508;
    /**
     * 0x0001 is 1, the same as PowerOrder.
     */
    public static final int CleanerSw = 0x0001; // 开关
	/**
	 * 0x0501 is 1281, the same as AllAuto.
	 */
	public static final int CleanerPlasmaSw = 0x0501; // 负离子
}

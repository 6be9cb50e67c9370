package com.syvovio.aircontrol.data.center;

/**
 * The quoted codes in the trailing comments do not match ordinal(). SleepForLight is code "1" but
 * has ordinal 2, because NoBodyPowerOff and NoSmartRunModel come first.
 */
public enum AcSmartRunModel {

	NoBodyPowerOff,//无人断电
	NoSmartRunModel,//"关闭智能运行状态"
	SleepForLight, //"1"、夜间无人节能
	WindForHuman, //"2"、人体追风
	WindOffHuman, //"3"、人体避风
	DynamicArea, //"4"、区域活动
	FamilyMeeting, //"5"、家庭会议
	ChildMonitor, //"6"、婴儿看护
	DynamicAreaAndSleepForLight, //"7"、区域活动且夜间
	ChildMonitorAndSleepForLight, //"8"、婴儿看护且夜间
}

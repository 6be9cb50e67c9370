/*
 * Holds the state of the air conditioner currently being shown in public mutable fields with no
 * locking, so callers read and write them directly. Many int settings start at -1 as an unset
 * marker, while others start at 0. Instance type checks compare AcCurrentType, and connection
 * checks read mCurrentModel. The static type checks resolve a serial through
 * ACHandling.getDeviceType instead. toString dumps a selected subset of the fields for logging.
 */
package com.syvovio.aircontrol.list;

import com.syvovio.aircontrol.box.json.SBoxStatus;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcSmartRunModel;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.smartsocket.SmartSocketStatus;

import java.util.LinkedList;

public class ACDataPool {
	public boolean isSettingNow = false;

	public boolean initialized = false;

	public String AcNickName = "";
	public String AcPackageName;
	public String AcSn = "";
	public int AcDevId;
	public String DeviceType;
	public String SVersion;
	public String DeviceVersion;
	public String AcSoftVersion;
	public String SocVersion;
	public String HWVersion;
	public int socType;

	/**
	 * These Ac_ values default to 0 rather than -1, so an unread value cannot be told from a real
	 * zero. toString does not print them.
	 */
	public int Ac_airPower;
	public int Ac_airquality;
	public int Ac_autoModePower;
	public int Ac_filterUsedTime;
	public int Ac_humidifyPower;
	public int Ac_humidityIndoor;
	public int Ac_miniShutoffPower;
	public int Ac_miniShutoffTime;
	public int Ac_plasmaPower;
	public int Ac_sleepModePower;
	public int Ac_temperatureIndoor;
	public int Ac_uvSterilizersPower;
	public int Ac_whetherFilterIsOpen;
	public int Ac_windSpeed;

	public boolean isReset2Local = false;

	public boolean isQ1bGua() {
		return AcCurrentType == AcType.Q1B_GUA;
	}

	public boolean isQc() {
		return (AcCurrentType == AcType.QC) ;
	}

	public boolean isQ1L() {
		return AcCurrentType == AcType.Q1L;
	}

	public boolean isQ1d() {
		return (AcCurrentType == AcType.Q1D);
	}

	/**
	 * Unlike the instance form, this variant checks any serial, not just the current device.
	 */
	public static boolean isQ1d(String sn) {

		return ACHandling.getDeviceType(sn) == AcType.Q1D;
	}

	public boolean isQ1vGui() {
		return (AcCurrentType == AcType.Q1V_gui);
	}

	public static boolean isQ1vGui(String sn) {

		return ACHandling.getDeviceType(sn) == AcType.Q1V_gui;
	}

	public boolean isQ1vGua() {
		return (AcCurrentType == AcType.Q1V_gua);
	}

	public static boolean isQ1vGua(String sn) {

		return ACHandling.getDeviceType(sn) == AcType.Q1V_gua;
	}

	public boolean isPb() {
		return (AcCurrentType == AcType.PB);
	}

	public boolean isKzBox() {
		return AcCurrentType == AcType.KZ_BOX;
	}

	public boolean isQ1bGui() {
		return AcCurrentType == AcType.Q1B_GUI;
	}

	public boolean isQ1N() {
		return AcCurrentType == AcType.Q1N;
	}

	public boolean isQ2C() {
		return AcCurrentType == AcType.Q2C;
	}

	public boolean isWifiSetting = false;
	public boolean currentAcOffLine = false;

	/**
	 * None of the connection predicates below read this field; they read mCurrentModel.
	 */
	public AcWorkModel AcCurrentWorkModel = AcWorkModel.NONE;

	public int AcPower = 0;

	/**
	 * Starts as NONE, so every instance type check returns false until a type is assigned.
	 */
	public AcType AcCurrentType = AcType.NONE;

	public int AutoPMRange = -1;

	public AcRunModel AcCurrentRunModel = AcRunModel.NULL;

	public AcSmartRunModel AcCurrentSmartRunModel = AcSmartRunModel.NoSmartRunModel;
	/**
	 * sBoxStatus and ac_socSmartSocketStatus are created eagerly, so they are non-null from
	 * construction.
	 */
	public SBoxStatus sBoxStatus = new SBoxStatus();
	/**
	 * From here on, -1 marks a setting not yet received. Callers should test for it before
	 * treating the value as a device state.
	 */
	public int AcSmart = -1;
	public int electricalHeating = -1;
	public int electricalHeatingReal = -1;
	public int horizontalWind = -1;
	public int verticalWind = -1;
	public int sleep = -1;
	public float temperatureOutdoor;
	public int windSpeed = -1;
	public int volumeNum;
	public int volumeSwitch;
	public String volumeType;
	public int humidityIndoor;
	public int airfresh = -1;
	public int airquality = -1;
	public int lightSensation = -1;
	public int nobodyPowerOff = -1;
	public int timingOn = -1;
	public int timingOff = -1;

	public int onlineLowPowerMode = -1;

	public int SmartAirFresh = -1;

	public int childProtectNoteType = -1;
	public int StrainerNoticeType = -1;
	public int StrainerNoticeTime = -1;
	public int StrainerFilterState = -1;
	public String childProjectTime = "";
	public int familyMeeting = -1;
	public int autoRefresh = -1;
	public int energySaving = -1;
	public int windForHuman = -1;
	public int windForHumanButton = -1;
	public int sleepForLight = -1;
	public int smartWorkModel = -1;
	public boolean isChildProjectTurnOnNow;
	public float temperatureIndoor;

	public float temperature;
	public int childProtect = -1;

	public int dynamicArea = -1;
	public String dynamicAreaTargetInfos;

	public int windType = -1;

	public boolean isCurrentAcOff = false;

	public SmartSocketStatus ac_socSmartSocketStatus = new SmartSocketStatus();

	public String timingOnSetting;
	public String timingOffSetting;

	/**
	 * Starts empty and is filled by callers. This class never reads it.
	 */
	public LinkedList<Integer> mUnsupportFuntionCode = new LinkedList<Integer>();
	
	public int way2home = -1;
	
	/**
	 * Starts as NONE, which makes local(), isNeted() and remote() all return false.
	 */
	public AcWorkModel mCurrentModel = AcWorkModel.NONE;
	
	
	/**
	 * Net counts as local and as netted. In a trace, Local gives local true and isNeted false;
	 * Remote gives isNeted and remote true; Net gives local and isNeted true with remote false.
	 */
	public boolean local() {
		return mCurrentModel == AcWorkModel.Net || mCurrentModel == AcWorkModel.Local;
	}

	public boolean isNeted() {
		return (mCurrentModel == AcWorkModel.Remote || mCurrentModel == AcWorkModel.Net);
	}

	public boolean remote() {
		return mCurrentModel == AcWorkModel.Remote;
	}

	public boolean isHotMode() {
		return AcCurrentRunModel == AcRunModel.Hot;
	}

	public boolean isWindBlowing() {
		return AcCurrentRunModel == AcRunModel.WindBlowing;
	}

	/**
	 * Performs the same test as isWindBlowing.
	 */
	public boolean isWindowBlow() {
		return AcCurrentRunModel == AcRunModel.WindBlowing;
	}

	/**
	 * Builds the text by repeated concatenation, which is acceptable for occasional logging only.
	 * Field order here does not follow declaration order, and the Ac_ sensor fields are omitted.
	 */
	@Override
	public String toString() {
		String output = "ACdataPool toString";

		output += "\nAcDevId:" + this.AcDevId;
		output += "\nAcNickName:" + this.AcNickName;
		output += "\nAcPower(ac0x0001):" + this.AcPower;
		output += "\nAcSmart(ac0x0501):" + this.AcSmart;
		output += "\nAcSn(from):" + this.AcSn;
		output += "\nAcSoftVersion:" + this.AcSoftVersion;
		output += "\nairfresh(ac0x0507):" + this.airfresh;
		output += "\nairquality(ac0x0516):" + this.airquality;
		output += "\nAutoPMRange(ac0x0552):" + this.AutoPMRange;
		output += "\nautoRefresh(ac0x0548):" + this.autoRefresh;
		output += "\nchildProjectTime(ac0x0527):" + this.childProjectTime;
		output += "\nchildProtect:" + this.childProtect;
		output += "\nchildProtectNoteType(ac0x0546):" + this.childProtectNoteType;
		output += "\nDeviceType(ac0x0539):" + this.DeviceType;
		output += "\ndynamicAreaTargetInfos:" + this.dynamicAreaTargetInfos;
		output += "\nelectricalHeating(ac0x0509):" + this.electricalHeating;
		output += "\nelectricalHeatingReal(ac0x0509):" + this.electricalHeatingReal;
		output += "\nAcCurrentRunModel(ac0x0503):" + this.AcCurrentRunModel;
		output += "\nhorizontalWind(ac0x0505):" + this.horizontalWind;
		output += "\nhumidityIndoor(ac0x0514):" + this.humidityIndoor;
		output += "\nonlineLowPowerMode:" + this.onlineLowPowerMode;
		output += "\nsleep(ac0x0508):" + this.sleep;
		output += "\nStrainerFilterState(ac0x0551):" + this.StrainerFilterState;
		output += "\nStrainerNoticeTime(ac0x0550):" + this.StrainerNoticeTime;
		output += "\nStrainerNoticeType(ac0x054F):" + this.StrainerNoticeType;
		output += "\nSVersion:" + this.SVersion;
		output += "\ntemperature:" + this.temperature;
		output += "\ntemperatureIndoor:" + this.temperatureIndoor;
		output += "\ntemperatureOutdoor:" + this.temperatureOutdoor;
		output += "\ntimingOff(ac0x050D):" + this.timingOff;
		output += "\ntimingOffSetting(ac0x050E):" + this.timingOffSetting;
		output += "\ntimingOn(ac0x050B):" + this.timingOn;
		output += "\ntimingOnSetting(ac0x050C):" + this.timingOnSetting;
		output += "\nverticalWind(ac0x0506):" + this.verticalWind;
		output += "\nwindForHumanButton(ac0x050F):" + this.windForHumanButton;
		output += "\nAcCurrentSmartRunModel(ac0x0556):" + this.AcCurrentSmartRunModel;
		output += "\nisChildProjectTurnOnNow(ac0x0526):" + this.isChildProjectTurnOnNow;
		output += "\nwindSpeed(ac0x0504):" + this.windSpeed;
		output += "\nwindType:" + this.windType;
		
		output += "\n----------end";

		return output;
	}

}

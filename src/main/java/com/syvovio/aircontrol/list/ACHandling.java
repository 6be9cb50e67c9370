/*
 * Provides the shared base for air-conditioner controllers: each instance owns an ACDataPool and a
 * Handler, concrete local and remote subclasses implement the long list of abstract device
 * commands, and static helpers turn device identifiers into types. Identification runs in two
 * stages. getDeviceTypeFromSn cuts a seven-digit material code out of a serial number and looks it
 * up in mAirTypes to get a model string. getDeviceType then matches substrings of that string to
 * an AcType, and getClassForInstance matches them to a concrete subclass. Every instance shares
 * one five-thread executor and one static work mode, so destory(true) and changes to
 * currentWorkModel4Mobile reach every controller.
 */
package com.syvovio.aircontrol.list;

import android.os.Handler;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcSmartRunModel;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.data.model.ResponseAcBaseInfo;
import com.syvovio.aircontrol.local.type.ACPbLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1bGuaLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1bGuiLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1dLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1vGuaLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1vGuiLocalHandling;
import com.syvovio.aircontrol.local.type.ACQcLocalHandling;
import com.syvovio.aircontrol.remote.type.ACAliBoxRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACEbusinessRemoteGua2Handling;
import com.syvovio.aircontrol.remote.type.ACEbusinessRemoteGuaAHandling;
import com.syvovio.aircontrol.remote.type.ACPbRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1bGuaRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1bGuiRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1dGuiRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1vGuaRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1vGuiRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQcRemoteHandling;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 空调控制基类
 * 
 */
public abstract class ACHandling {

	/**
	 * Settings file names for the different device families, exposed to subclasses; none of them
	 * is read anywhere in this class.
	 */
	protected static final String Q1V_GUA_SYSTEM_INFO = "setting.json";
	protected static final String Q1V_GUI_SYSTEM_INFO = "qg_setting.json";
	protected static final String Q1M_SYSTEM_INFO = "q1m_setting.json";
	protected static final String ALI_BOX_SYSTEM_INFO = "kzbox_setting.json";
	protected static final String PB_BOX_SYSTEM_INFO = "pq_setting.json";

	/**
	 * A single static work mode for the whole app, read by isMobileNeted and
	 * isRequireRemoteDevices. It starts as Local, so both of those methods return false until
	 * something assigns another mode.
	 */
	public static AcWorkModel currentWorkModel4Mobile = AcWorkModel.Local;

	/**
	 * Core and maximum sizes are equal, so the pool never grows beyond five threads, and the zero
	 * keep-alive time has no effect because core threads are kept by default.
	 */
	private static final int corePoolSize = 5;
	private static final int maximumPoolSize = 5;
	/**
	 * The queue is bounded to five waiting tasks, reusing corePoolSize as its capacity. It must be
	 * declared above poolThreads, because static initializers run in textual order and the
	 * executor would otherwise receive a null queue.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(corePoolSize);

	/**
	 * The pool is shared by all controllers. When five tasks are running and five are queued, an
	 * eleventh submission evicts the oldest queued task instead of throwing. Once the pool has
	 * been shut down, the same policy drops every new task silently.
	 */
	protected static ExecutorService poolThreads = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 0, TimeUnit.MILLISECONDS, sPoolWorkQueue, new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * UI callback target supplied through setHandler; nothing in this class posts to it.
	 */
	protected Handler mHandler;
	/**
	 * Per-controller state. setDeviceType writes DeviceType and AcCurrentType into it, and
	 * getLocalDevId reads AcDevId from it.
	 */
	protected final ACDataPool dataPool = new ACDataPool();

	/**
	 * Accepts null. The identity check changes nothing about the outcome, since the field ends up
	 * holding the given handler either way.
	 */
	public void setHandler(Handler handler){
		if (mHandler != handler) {
			this.mHandler = handler;
		}
	}

	/**
	 * Hook with an empty body here; only a subclass override gives it any effect.
	 */
	public void updateIppReportStatus(int eventType, int result, String devId){

	}
	
	/**
	 * Passing true shuts down the static pool for every controller, not just this one. This class
	 * never recreates the pool, so afterwards any task submitted by any instance is discarded
	 * without running. Passing false leaves the pool untouched.
	 */
	public void destory(boolean disConnect) {
		if(disConnect){
			poolThreads.shutdown();
		}
	}

	/**
	 * Keeps the raw string and its resolved AcType together. getDeviceType accepts either a purely
	 * numeric material code or a model string, and it yields AcType.NONE for null, for empty input
	 * or for anything it cannot match.
	 */
	public void setDeviceType(String deviceType){
		this.dataPool.DeviceType = deviceType;
		this.dataPool.AcCurrentType = getDeviceType(deviceType);
	}
	
	/**
	 * Returns the live data pool held in the final field, so a caller's changes to it are seen by
	 * this controller.
	 */
	public ACDataPool getData() {
		return dataPool;
	}

	/**
	 * This and the other abstract operations below are implemented by the classes that
	 * getClassForInstance returns; this class supplies no default for any of them.
	 */
	public abstract ResponseAcBaseInfo getAcBaseInfo();

	public abstract List<Integer> getUnsupportFunction();
	
	public abstract void clear();
	
	public abstract boolean local();
	
	public abstract boolean remote();
	
	public abstract void init(String deviceType);
	
	/**
	 * 发送设备的更新的下载URL
	 */
	public abstract void sendDeviceUpdateURL(String url);

	public abstract AcType getInstanceDeviceType();
	
	public abstract String getSystemSettingJson();
	
	public abstract void sendOrderCode(String url);
	
	/**
	 * 设置开关
	 * 
	 * @param value 0:关机；1：开机
	 */
	public abstract void setPower(int value);
	
	/**
	 * 设置模式
	 * @param runModel
	 *			0：自动  1：制热模式  2：制冷模式  3：除湿模式  4：送风模式
	 */
	public abstract void setRunModel(AcRunModel runModel);

	/**
	 * 设置温度
	 */
	public abstract void setTemputer(float value);
	
	/**
	 * 设置风速
	 * @param value 
	 *			0：自动 1：高 2：中 3：低 4：强劲
	 */
	public abstract void setWindSpeed(int value);

	/**
	 * 设置垂直风
	 */
	public abstract void setVerticalWind(int value);

	/**
	 * 设置水平风
	 */
	public abstract void setHorizontalWind(int value);

	/**
	 * 电辅热
	 * @param value :[value==0]表示关闭，[value==1]表示打开
	 */
	public abstract void setElectricityHeat(int value);

	/**
	 * 设置睡眠
	 */
	public abstract void setSleep(int value);

	/**
	 * 设置自动模式
	 * @param value
	 */
	public abstract void setAutoMode(int value);

	
	/**
	 * 设置儿童保护
	 */
	public abstract void setChildProtect(int value);

	/**
	 *  设置无人关机
	 */
	public abstract void setNobodyPowerOff(int value);

	/**
	 *  设置空气净化
	 */
	public abstract void setAirClean(int value);

	/**
	 *  设置光感睡眠
	 */
	public abstract void setSleepForLight(int value);

	/**
	 *  设置动态区域
	 */
	public abstract void setDynamicArea(int value);

	/**
	 *  设置PM上限
	 */
	public abstract void setAirFreshPMTopLimit(byte value);

	/**
	 *  设置人体送风
	 */
	public abstract void setWindForHuman(int value);

	/**
	 *  设置家庭聚会
	 */
	public abstract void setFamilyMeeting(int value);

	public abstract void setDynamicAreaPoint(float x, float y, int periodSeconds);

	public abstract void setVoiceType(String voiceType);

	
	public abstract void setStrainerNoticeType(int value);

	
	public abstract void setStrainerNoticeTime(int value);

	public abstract void setPowerOnBuffer(int powerOnBuffer);

	public abstract void setPowerOffBuffer(int powerOffBuffer);

	public abstract void setTimingPowerOn(AiipDdfTimeT dwTime, int openTime);

	public abstract void setTimingPowerOff(AiipDdfTimeT dwTime, int closeTime);

	/**
	 * 设置儿童保护时间
	 */
	public abstract void setChildProjectTime(String childProtectTime);
	
	/**
	* 设置AC是否有连接
	*/
	public abstract void setConnected(byte value, String devId);

	public abstract void setAcWifi(String ssid);

	public abstract void setChildProtectNoteType(int value);

	public abstract void setVoiceSwitch(int value);

	public abstract void setVoiceVolume(int value);

	public abstract void setAutoRefresh(int value);

	public abstract void localSetWifiInfo(String ssid, String pwd);

	public abstract void resetAc2Local();

	/**
	 * Encodes a run model as the device integer. For example, Cold becomes 2, and any constant not
	 * listed, UnKown included, becomes 0. A null argument throws NullPointerException from the
	 * enum switch.
	 */
	protected int valueOfAcRunModel(AcRunModel currm){
		int val = 0;
		switch (currm) {
			case Hot:
				val = 1;
				break;
			case Cold:
				val = 2;
				break;
			case Dehumidify:
				val = 3;
				break;
			case WindBlowing:
				val = 4;
				break;
			default:
				val = 0;
				break;
		}
		return val;
	}

	/**
	 * Inverse of valueOfAcRunModel for the codes 1 to 4; for example, 3 gives Dehumidify, which
	 * encodes back to 3. Code 0 and any other value decode to UnKown, so a model that encodes as 0
	 * does not come back as itself.
	 */
	public static AcRunModel int2AcRunModel(int strcode) {
		AcRunModel currm= AcRunModel.UnKown;
		switch (strcode) {
		case 1:
			currm = AcRunModel.Hot;
			break;
		case 2:
			currm = AcRunModel.Cold;
			break;
		case 3:
			currm = AcRunModel.Dehumidify;
			break;
		case 4:
			currm = AcRunModel.WindBlowing;
			break;
		default:
			currm = AcRunModel.UnKown;
			break;
		}
		return currm;
	}

	public abstract void getSmartMode();

	public abstract void querySocketStatus();

	public abstract void querySocketInfo();

	public abstract void querySocketLedStatus();

	public abstract void setSocketPower(String data);

	public abstract void setSocketName(String sn, String name, int city);

	public abstract void setSocketModel(String mode);

	public abstract void setSocketWindSpeed(String type);

	public abstract void setSocketManualWindDirection(String direction);

	public abstract void setSocketAutoWindDirection(String direction);

	public abstract void setSocketTemp(float temp);

	public abstract void setSocketTimer(int time_on, int time_off, int timer_on, int time_off_first, int time_off_interval);

	public abstract void setSocketLed(boolean led_state);

	public abstract void addFriend(String qrcode);

	public abstract void removeFriend(String sn);

	public abstract void requestSocketMatch(String sn);

	public abstract void updateSmartSelectState();

	/**
	 * Maps a reported smart-control code to a mode. Codes 7 and 8 are combined modes. Code 0 and
	 * every value outside 1 to 8 leave the default NoSmartRunModel in place.
	 */
	public static AcSmartRunModel analyzeCurrentRunSmartControlModel(int data){
		AcSmartRunModel mode = AcSmartRunModel.NoSmartRunModel;
		Log.d("tian", "ACHanding analyzeCurrentRunSmartControlModel value=" + data);
		switch (data){
			case 0:
				break;
			case 1:
				mode = AcSmartRunModel.NoBodyPowerOff;
				break;
			case 2:
				mode = AcSmartRunModel.SleepForLight;
				break;
			case 3:
				mode = AcSmartRunModel.WindForHuman;
				break;
			case 4:
				mode = AcSmartRunModel.DynamicArea;
				break;
			case 5:
				mode = AcSmartRunModel.FamilyMeeting;
				break;
			case 6:
				mode = AcSmartRunModel.ChildMonitor;
				break;
            case 7:
                mode = AcSmartRunModel.DynamicAreaAndSleepForLight;
                break;
            case 8:
                mode = AcSmartRunModel.ChildMonitorAndSleepForLight;
                break;
		}
		return mode;
	}

	public abstract String getScanPeopleData();

	public abstract void setOrQueryIRCode(int isSet, int ctrlOper, int ctrlBrand, String matchNo);

	/**
	 * Any work mode other than Local counts as networked.
	 */
	public static boolean isMobileNeted(){
		return currentWorkModel4Mobile != AcWorkModel.Local;
	}

	/** 是否移动端获取数据，移动端会先判断是否登录了账号，否则禁止远程连接*/
	public static boolean isRequireRemoteDevices(){
		//本地模式不获取远程设备
		if(currentWorkModel4Mobile == AcWorkModel.Local){
			Logger.d("ACHanding isRequireRemoteDevices currentWorkModel4Mobile == AcWorkModel.Local...");
			return false;
		}
		//已经登录了账号
		boolean result = PreferencesService.getBoolean("login", false);
		if(!result){
			Logger.d("ACHanding isRequireRemoteDevices !isLogin...");
		}
		return result;
	}

	/**
	 * Resolves a serial number in two steps. If the material code is not in mAirTypes, the lookup
	 * yields null. getDeviceType(null) then throws NullPointerException inside its first try,
	 * which is caught, and it returns NONE; so unknown serials resolve to NONE.
	 */
	public static AcType getTypeFromSn(String sn){
		AcType type = AcType.NONE;
		if(TextUtils.isEmpty(sn)) return type;
		String typeCode = ACHandling.getDeviceTypeFromSn(sn);
		return ACHandling.getDeviceType(typeCode);
	}

	/**
	 * Reduces the serial's type to a small code: E_2_GUA and E_A_GUA give 2, KZ_BOX gives 1, and
	 * an empty serial or any other type gives -1. For example, a serial that resolves to KZ_BOX
	 * returns 1.
	 */
	public static int getFastenType(String sn){
		int type = -1;
		if(TextUtils.isEmpty(sn)) return type;
		AcType acType = ACHandling.getTypeFromSn(sn);
		switch (acType){
			case E_2_GUA:
			case E_A_GUA:
				type = 2;
				break;
			case KZ_BOX:
				type = 1;
				break;
			default:
				break;
		}
		return type;
	}

	/** 根据设备包条码获取设备类型 */
	public static String getDeviceTypeFromSn(String acssn){
		// Empty or null input returns "" before any slicing happens.
		if(TextUtils.isEmpty(acssn)) return "";
		// Characters 3 to 9 are taken as the material code, so the serial needs at least ten
		// characters. This slice sits outside the try block, so a shorter serial throws
		// StringIndexOutOfBoundsException to the caller.
		String materailCode = acssn.substring(3, 10);
		Logger.d("ACHandling getDeviceTypeFromSn materailCode:" + materailCode);
		// Leading zeros in the slice are allowed by parseInt. A slice containing non-digits throws
		// NumberFormatException, which is caught, and the method returns "".
		try {
			int strcode = Integer.parseInt(materailCode);
			// SparseArrayCompat.get returns null for an absent key. In that case the method
			// returns null rather than "", even though a parsable code was found.
			acssn = mAirTypes.get(strcode);
			Log.i("DEVICETYPE", "" + acssn);
		} catch (Exception e) {
			Logger.e(e.getMessage());
			e.printStackTrace();
			acssn = "";
		}
		return acssn;
	}

	/**
	 * Branches are tested top to bottom and the first match wins. The result is null for an empty
	 * version, for a family that has no class in the requested mode, when no branch matches, and
	 * when the two-digit number cannot be parsed.
	 */
	public static Class<? extends ACHandling> getClassForInstance(boolean local, String acSocVersion) {
		Class<? extends ACHandling> clazz = null;
		if(TextUtils.isEmpty(acSocVersion)) return clazz;

		// KC1 is taken only in remote mode. A local KC1 string does not stop here; it falls
		// through to the checks below and usually ends with null.
		if (acSocVersion.contains("KC1") && !local) {
			clazz = ACAliBoxRemoteHandling.class;
		} else if (acSocVersion.contains("Q1D")) {
			clazz = local ? ACQ1dLocalHandling.class : ACQ1dGuiRemoteHandling.class;
		} else if (acSocVersion.contains("QC")){
			//需要区分现在工作是 local 还是远程
			clazz = local ? ACQcLocalHandling.class : ACQcRemoteHandling.class;
		} else if (acSocVersion.endsWith("DAW1+2")) {
			if(!local){
				clazz = ACEbusinessRemoteGua2Handling.class;
			}
		} else if (acSocVersion.endsWith("DAW1+A1")) {
			if(!local){
				clazz = ACEbusinessRemoteGuaAHandling.class;
			}
		} else if (acSocVersion.endsWith("DAW1+A2")) {
			if(!local){
				clazz = ACEbusinessRemoteGuaAHandling.class;
			}
		} else if (acSocVersion.endsWith("DAW1+A3")) {
			if(!local){
				clazz = ACEbusinessRemoteGuaAHandling.class;
			}
		} else if (acSocVersion.endsWith("DPW1+A2")) {
			if(!local){
				clazz = ACEbusinessRemoteGuaAHandling.class;
			}
		} else if (acSocVersion.endsWith("DPW1+A1")) {
			if(!local){
				clazz = ACEbusinessRemoteGuaAHandling.class;
			}
		} else if (acSocVersion.endsWith("DPW1+2")) {
			if(!local){
				clazz = ACEbusinessRemoteGuaAHandling.class;
			}
		} else if (acSocVersion.contains("Q1V")) {
			// Characters 4 and 5 are read as a two-digit number; below 50 selects the Gua pair and
			// 50 or more selects the Gui pair. For example, "35" gives 35, the Gua class, while
			// "72" gives the Gui class. A string shorter than six characters throws
			// StringIndexOutOfBoundsException, which the NumberFormatException handler does not
			// catch.
			String t = acSocVersion.substring(4, 6);
			try {
				int value = Integer.parseInt(t);
				clazz = (value < 50) ? (local ? ACQ1vGuaLocalHandling.class
						: ACQ1vGuaRemoteHandling.class) : (local ? ACQ1vGuiLocalHandling.class : ACQ1vGuiRemoteHandling.class);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (acSocVersion.contains("PB")) {
			// Same two-digit split as above. Below 50 selects the Qc classes and 50 or more
			// selects the Pb classes.
			Log.d("smart","ACHanding getClassForInstance PB......");
			String t = acSocVersion.substring(4, 6);
			try {
				int value = Integer.parseInt(t);
				clazz = (value < 50) ? (local ? ACQcLocalHandling.class : ACQcRemoteHandling.class): (local ? ACPbLocalHandling.class : ACPbRemoteHandling.class);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if(acSocVersion.contains("Q2F")) {
			// Q2F and Q2C are tested before Q1B, so those strings pick their class directly with
			// no number parsing; Q2F maps to the Gui pair and Q2C to the Gua pair.
			clazz = local?ACQ1bGuiLocalHandling.class : ACQ1bGuiRemoteHandling.class;
		} else if(acSocVersion.contains("Q2C")) {
			clazz = local?ACQ1bGuaLocalHandling.class : ACQ1bGuaRemoteHandling.class;
		} else if (acSocVersion.contains("Q1B")) {
			String t = acSocVersion.substring(4, 6);
			try {
				int value = Integer.parseInt(t);
				clazz = (value < 50) ? (local ? ACQ1bGuaLocalHandling.class : ACQ1bGuaRemoteHandling.class)
						: (local ? ACQ1bGuiLocalHandling.class : ACQ1bGuiRemoteHandling.class);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if(acSocVersion.contains("Q1L")){
			// Q1L and Q2L use the same threshold as PB: below 50 maps to Qc classes, otherwise to
			// Pb classes.
			String t = acSocVersion.substring(4, 6);
			try {
				int value = Integer.parseInt(t);
				clazz = (value < 50) ? (local ? ACQcLocalHandling.class : ACQcRemoteHandling.class) : (local ? ACPbLocalHandling.class : ACPbRemoteHandling.class);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if(acSocVersion.contains("Q2L")) {
			String t = acSocVersion.substring(4, 6);
			try {
				int value = Integer.parseInt(t);
				clazz = (value < 50) ? (local ? ACQcLocalHandling.class : ACQcRemoteHandling.class) : (local ? ACPbLocalHandling.class : ACPbRemoteHandling.class);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return clazz;
	}

	/**
	 * 根据SOC命名获取业务逻辑类型
	 * @param acSocVersion
	 * @return
	 */
	public static AcType getDeviceType(String acSocVersion) {
		// Stage one converts an all-digit material code into a model string through mAirTypes. A
		// null argument makes matches throw NullPointerException, which is caught here and leaves
		// typename empty.
		String typename = "";
		try {
			// 纯数字时按物料码查表
			boolean isNum = acSocVersion.matches("[0-9]+");
			if (isNum) {
				int strcode = Integer.parseInt(acSocVersion);
				typename = mAirTypes.get(strcode);
				Log.i("DEVICETYPE", "typename=" + typename);
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
			e.printStackTrace();
			typename = "";
		}
		// The input is replaced only when the lookup gave a non-empty model string. An unknown
		// numeric code therefore stays as plain digits, matches no substring below and ends as
		// NONE.
		if (!TextUtils.isEmpty(typename)) {
			acSocVersion = typename;
		}

		Log.i("DEVICE", "acSocVersion=" + acSocVersion);
		AcType acType = AcType.NONE;
		if(TextUtils.isEmpty(acSocVersion)) return acType;
		// The first matching branch wins, so narrow patterns must come before broad ones they
		// could be mistaken for. The "DAW1+2"-style suffix checks come before contains("DAW1"),
		// and "ZDVPB(C1-H)+A1" comes before contains("PB"), so that string maps to Q1N. The outer
		// catch also absorbs StringIndexOutOfBoundsException from short strings in the substring
		// branches, which leaves NONE.
		try {
			if (acSocVersion.contains("Q1A")
					|| acSocVersion.contains("Q1M")) {
				acType = AcType.Q1M;
			}else if (acSocVersion.contains("KC1")) {
				acType = AcType.KZ_BOX;
			} else if (acSocVersion.contains("Q1D")) {
				acType = AcType.Q1D;
			} else if (acSocVersion.contains("QC")){
				acType = AcType.QC;
			} else if (acSocVersion.endsWith("DAW1+2")) {
				acType = AcType.E_2_GUA;
			} else if (acSocVersion.endsWith("DPW1+2")) {
				acType = AcType.E_2_GUA;
			} else if (acSocVersion.endsWith("DPW1+A2")) {
				acType = AcType.E_A_GUA;
			} else if (acSocVersion.endsWith("DAW1+A1")) {
				acType = AcType.E_A_GUA;
			} else if (acSocVersion.endsWith("DAW1+A2")) {
				acType = AcType.E_A_GUA;
			} else if (acSocVersion.endsWith("DAW1+A3")) {
				acType = AcType.E_A_GUA;
			} else if (acSocVersion.endsWith("DPW1+A1")) {
				acType = AcType.E_A_GUA;
			} else if (acSocVersion.endsWith("DPW2+A3")) {
				acType = AcType.E_A_GUA;
			} else if (acSocVersion.endsWith("DAW2+A3")) {
				acType = AcType.E_A_GUA;
			} else if (acSocVersion.endsWith("DPW2+A1")) {
				acType = AcType.E_A_GUA;
			} else if (acSocVersion.endsWith("DBW1+A2")) {
				acType = AcType.E_A_GUA;
			} else if (acSocVersion.endsWith("DBW1+2")) {
				acType = AcType.E_A_GUA;
			}else if (acSocVersion.contains("DAW1")) {
				acType = AcType.E_2_GUA;
			} else if (acSocVersion.contains("AIR")
					|| acSocVersion.contains("B2M")
					|| acSocVersion.contains("E2M")
					|| acSocVersion.contains("B2N")
					) { // 空气净化器
				acType = AcType.AIR_CLEANER;
			}else if (acSocVersion.contains("Q1V")) {
				// Same threshold as in getClassForInstance: characters 4 and 5 below 50 give
				// Q1V_gua, and 50 or more give Q1V_gui. A parse failure leaves NONE.
				String t = acSocVersion.substring(4, 6);
				try {
					int value = Integer.parseInt(t);
					acType = (value < 50) ? AcType.Q1V_gua : AcType.Q1V_gui;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (acSocVersion.contains("ZDVPB(C1-H)+A1")) {
				acType = AcType.Q1N;
			} else if (acSocVersion.contains("PB")) {
				// Mirrors the class choice: a number below 50 maps to QC, otherwise to PB.
				String t = acSocVersion.substring(4, 6);
				try {
					int value = Integer.parseInt(t);
					acType = (value < 50) ? AcType.QC : AcType.PB;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if(acSocVersion.contains("Q2F")) {
				// Q2F is tested before Q1B and maps directly to Q1B_GUI without parsing a number.
				acType = AcType.Q1B_GUI;
			} else if (acSocVersion.contains("Q1B")) {
				String t = acSocVersion.substring(4, 6);
				try {
					int value = Integer.parseInt(t);
					acType = (value < 50) ? AcType.Q1B_GUA : AcType.Q1B_GUI;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}else if(acSocVersion.contains("Q1N")) {
				acType = AcType.Q1N;
			}else if(acSocVersion.contains("Q1L") || acSocVersion.contains("Q2L")) {
				acType = AcType.Q1L;
			}
			else if (acSocVersion.contains("ZDKIY(W3-M)+A1")) {
				// Order matters among these contains checks. "DKIZ(W1-H)+2" is tested before
				// "KIZ(W1-H)+2", which it contains, so it keeps GT_DKIZ. Likewise "DHIK(W1-H)+2"
				// is tested before "HIK(W1-H)+2".
				acType = AcType.GT_ZDKIY;
			}else if (acSocVersion.contains("ZDKIZ(W1-H)+A1")) {
				acType = AcType.GT_ZDKIZ;
			}else if (acSocVersion.contains("ZDKIZ(W1-H)+A2")) {
				acType = AcType.GT_ZDKIZ;
			}else if (acSocVersion.contains("DKIZ(W1-H)+2")) {
				acType = AcType.GT_DKIZ;
			}else if (acSocVersion.contains("KIZ(W1-H)+2")) {
				acType = AcType.GT_KIZ;
			}else if (acSocVersion.contains("AW1+2")) {
				acType = AcType.E_A_GUA;
			}else if (acSocVersion.contains("DHIK(W1-H)+2")) {
				acType = AcType.GT_DHIK;
			}else if (acSocVersion.contains("ZDHIK(W1-H)+A3")) {
				acType = AcType.GT_ZDHIK;
			}else if (acSocVersion.contains("HIK(W1-H)+2")) {
				acType = AcType.GT_HIK;
			}else if (acSocVersion.contains("ZDHIK(W1-H)+A2")) {
				acType = AcType.GT_ZDHIK;
			}else if (acSocVersion.contains("ZDHIK(W1-H)")) {
				acType = AcType.GT_ZDHIK;
			}else if (acSocVersion.contains("DVPC(W1-H)+2")) {
				acType = AcType.GT_DVPC;
			}else if (acSocVersion.contains("ZDKIZ(W1-G)+A1")) {
				acType = AcType.GT_ZDKIZ;
			}else if (acSocVersion.contains("DKIY(W3-M)")) {
				acType = AcType.GT_ZDKIZ;
			}else if (acSocVersion.contains("ZDKIZ(W1-H)")) {
					acType = AcType.GT_ZDKIZ;
			}else if (acSocVersion.contains("ZDVPC(W1-H)")) {
					acType = AcType.GT_ZDKIZ;
			}else if (acSocVersion.contains("ZDVPC(W2-H)")) {
					acType = AcType.Q1N;
			}else if (acSocVersion.contains("Q2C")) {
				acType = AcType.Q2C;
			}else if (acSocVersion.contains("DBW1+A1")) {
				acType = AcType.E_A_GUA;
			}else if (acSocVersion.contains("KKCZ")) { //智能插座
				acType = AcType.SMART_SOCKET;
			}else if (acSocVersion.contains("DKIZ")) {
					acType = AcType.GT_ZDKIZ;
			}else if (acSocVersion.contains("ZDKIE(W1-H)")) {
					acType = AcType.GT_ZDKIZ;
			}else if (acSocVersion.contains("ZDKIE(P1-H)")) {
					acType = AcType.GT_ZDKIZ;
			}
			else if (acSocVersion.contains("DKIE")) {
					acType = AcType.GT_ZDKIZ;
			}else if (acSocVersion.contains("ZDKIE")) {
					acType = AcType.GT_ZDKIZ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// NONE is returned when no branch matched or when an exception was caught along the way.
		return acType;
	}	

	public abstract boolean initSocketStatus(String sn);

	/**
	 * Reads AcDevId from the data pool; this class itself never writes that field.
	 */
	public int getLocalDevId(){
		return dataPool.AcDevId;
	}

	/**
	 * Both this and isRemote simply delegate to the subclass's local() and remote().
	 */
	public boolean isLocal(){
		return local();
	}

	public boolean isRemote(){
		return remote();
	}

	public void updateListForIppReportState(String sn, int state, int dev_id){

	}

	/**
	 * Comes from the subclass's getInstanceDeviceType, not from dataPool.AcCurrentType, which
	 * setDeviceType fills.
	 */
	public AcType getCurrentDeviceType(){
		return getInstanceDeviceType();
	}

	/**
	 * Reads through the application object's mAcOperation rather than any controller state, so it
	 * can be called without an instance.
	 */
	public static List<DeviceItem> getLocalDeviceList(){
		return ChiqAcApplication.get().mAcOperation.getLocalDeviceList();
	}

	/**
	 * Maps an integer material code to a model string. It is declared above the static block so
	 * the map exists before the block fills it. Lookups of absent keys return null.
	 */
	private static SparseArrayCompat<String> mAirTypes = new SparseArrayCompat<>();

	// 物料码 -> 设备型号
	static {
		mAirTypes.put(AcCode.AC_Q1V_72, AcCode.AC_Q1V_72_type);
		mAirTypes.put(AcCode.AC_Q1V_50, AcCode.AC_Q1V_50_type);
		mAirTypes.put(AcCode.AC_Q1V_35, AcCode.AC_Q1V_35_type);
		mAirTypes.put(AcCode.AC_Q1V_26, AcCode.AC_Q1V_26_type);
		mAirTypes.put(AcCode.AC_Q1D_72, AcCode.AC_Q1D_72_type);
		mAirTypes.put(AcCode.AC_Q1D_50, AcCode.AC_Q1D_50_type);
		mAirTypes.put(AcCode.AC_PB_72, AcCode.AC_PB_72_type);
		mAirTypes.put(AcCode.AC_PB_50, AcCode.AC_PB_50_type);
		mAirTypes.put(AcCode.AC_QC_35, AcCode.AC_QC_35_type);
		mAirTypes.put(AcCode.AC_QC_26, AcCode.AC_QC_26_type);
		mAirTypes.put(AcCode.AC_Q1B_72, AcCode.AC_Q1B_72_type);
		mAirTypes.put(AcCode.AC_Q1B_50, AcCode.AC_Q1B_50_type);
		mAirTypes.put(AcCode.AC_Q1B_35, AcCode.AC_Q1B_35_type);
		mAirTypes.put(AcCode.AC_Q1B_26, AcCode.AC_Q1B_26_type);
		mAirTypes.put(AcCode.AC_Q1L_35, AcCode.AC_Q1L_35_type);
		mAirTypes.put(AcCode.AC_Q1L_26, AcCode.AC_Q1L_26_type);
		mAirTypes.put(AcCode.AC_DAW1_A3_35, AcCode.AC_DAW1_A3_35_type);
		mAirTypes.put(AcCode.AC_DAW1_A3_26, AcCode.AC_DAW1_A3_26_type);
		mAirTypes.put(AcCode.AC_DAW1_2_35, AcCode.AC_DAW1_2_35_type);
		mAirTypes.put(AcCode.AC_DAW1_2_32, AcCode.AC_DAW1_2_32_type);
		mAirTypes.put(AcCode.AC_DAW1_2_26, AcCode.AC_DAW1_2_26_type);
		mAirTypes.put(AcCode.AC_DAW1_A2_35, AcCode.AC_DAW1_A2_35_type);
		mAirTypes.put(AcCode.AC_DAW1_A2_26, AcCode.AC_DAW1_A2_26_type);
		mAirTypes.put(AcCode.AC_B2M_360, AcCode.AC_B2M_360_type);
		mAirTypes.put(AcCode.AC_E2MH_320, AcCode.AC_E2MH_320_type);
		mAirTypes.put(AcCode.AC_E2M_360, AcCode.AC_E2M_360_type);
		mAirTypes.put(AcCode.AC_B2M_320, AcCode.AC_B2M_320_type);
		mAirTypes.put(AcCode.AC_KC1BG, AcCode.AC_KC1BG_type);
		mAirTypes.put(AcCode.AC_KC1BJ, AcCode.AC_KC1BJ_type);
		mAirTypes.put(AcCode.AC_KC1BK, AcCode.AC_KC1BK_type);
		mAirTypes.put(AcCode.AC_KC1BM, AcCode.AC_KC1BM_type);
		mAirTypes.put(AcCode.AC_KC1BH, AcCode.AC_KC1BH_type);
		mAirTypes.put(AcCode.AC_KKCZ_1, AcCode.AC_KKCZ_1_type);
		mAirTypes.put(AcCode.AC_Q1N_26, AcCode.AC_Q1N_26_type);
		mAirTypes.put(AcCode.AC_Q1N_35, AcCode.AC_Q1N_35_type);
		mAirTypes.put(AcCode.AC_Q1L_51, AcCode.AC_Q1L_51_type);
		mAirTypes.put(AcCode.AC_Q1L_72, AcCode.AC_Q1L_72_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A1_51, AcCode.AC_ZDKIZ_W1_H_A1_51_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A2_72, AcCode.AC_ZDKIZ_W1_H_A2_72_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A1_26, AcCode.AC_ZDKIZ_W1_H_A1_26_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A2_35, AcCode.AC_ZDKIZ_W1_H_A2_35_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A1_35, AcCode.AC_ZDKIZ_W1_H_A1_35_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A2_26, AcCode.AC_ZDKIZ_W1_H_A2_26_type);
		mAirTypes.put(AcCode.AC_DKIZ_W1_H_2_26, AcCode.AC_DKIZ_W1_H_2_26_type);
		mAirTypes.put(AcCode.AC_DKIZ_W1_H_2_32, AcCode.AC_DKIZ_W1_H_2_32_type);
		mAirTypes.put(AcCode.AC_DKIZ_W1_H_2_35, AcCode.AC_DKIZ_W1_H_2_35_type);
		mAirTypes.put(AcCode.AC_KIZ_W1_H_2_26, AcCode.AC_KIZ_W1_H_2_26_type);
		mAirTypes.put(AcCode.AC_KIZ_W1_H_2_35, AcCode.AC_KIZ_W1_H_2_35_type);
		mAirTypes.put(AcCode.AC_AW1_2_26, AcCode.AC_AW1_2_26_type);
		mAirTypes.put(AcCode.AC_AW1_2_35, AcCode.AC_AW1_2_35_type);
		mAirTypes.put(AcCode.AC_DHIK_W1_H_2_26, AcCode.AC_DHIK_W1_H_2_26_type);
		mAirTypes.put(AcCode.AC_DHIK_W1_H_2_32, AcCode.AC_DHIK_W1_H_2_32_type);
		mAirTypes.put(AcCode.AC_DHIK_W1_H_2_35, AcCode.AC_DHIK_W1_H_2_35_type);
		mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A3_26, AcCode.AC_ZDHIK_W1_H_A3_26_type);
		mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A3_35, AcCode.AC_ZDHIK_W1_H_A3_35_type);
		mAirTypes.put(AcCode.AC_HIK_W1_H_2_35, AcCode.AC_HIK_W1_H_2_35_type);
		mAirTypes.put(AcCode.AC_HIK_W1_H_2_26, AcCode.AC_HIK_W1_H_2_26_type);
		mAirTypes.put(AcCode.AC_HIK_W1_H_2_32, AcCode.AC_HIK_W1_H_2_32_type);
		mAirTypes.put(AcCode.AC_HIK_W1_H_2_23, AcCode.AC_HIK_W1_H_2_23_type);
		mAirTypes.put(AcCode.AC_DHIK_W1_H_2_23, AcCode.AC_DHIK_W1_H_2_23_type);
		mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A2_35, AcCode.AC_ZDHIK_W1_H_A2_35_type);
		mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A2_26, AcCode.AC_ZDHIK_W1_H_A2_26_type);
		mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A1_26, AcCode.AC_ZDHIK_W1_H_A1_26_type);
		mAirTypes.put(AcCode.AC_DKIZ_W1_H_2_52, AcCode.AC_DKIZ_W1_H_2_52_type);
		mAirTypes.put(AcCode.AC_DKIZ_W1_H_2_72, AcCode.AC_DKIZ_W1_H_2_72_type);
		mAirTypes.put(AcCode.AC_DVPC_W1_H_2_52, AcCode.AC_DVPC_W1_H_2_52_type);
		mAirTypes.put(AcCode.AC_DVPC_W1_H_2_72, AcCode.AC_DVPC_W1_H_2_72_type);
		mAirTypes.put(AcCode.AC_Q1V_SK_72, AcCode.AC_Q1V_SK_72_type);
		mAirTypes.put(AcCode.AC_Q1V_K_35, AcCode.AC_Q1V_K_35_type);
		mAirTypes.put(AcCode.AC_Q1D_SK_72, AcCode.AC_Q1D_SK_72_type);
		mAirTypes.put(AcCode.AC_Q1V_VS_26, AcCode.AC_Q1V_VS_26_type);
		mAirTypes.put(AcCode.AC_Q1V_VS_35, AcCode.AC_Q1V_VS_35_type);
		mAirTypes.put(AcCode.AC_Q1V_VS_72, AcCode.AC_Q1V_VS_72_type);
		mAirTypes.put(AcCode.AC_Q1V_VISA_72, AcCode.AC_Q1V_VISA_72_type);
		mAirTypes.put(AcCode.AC_Q1V_VISA_35, AcCode.AC_Q1V_VISA_35_type);
		mAirTypes.put(AcCode.AC_Q1B_SK_72, AcCode.AC_Q1B_SK_72_type);
		mAirTypes.put(AcCode.AC_Q1B_K_35, AcCode.AC_Q1B_K_35_type);
		mAirTypes.put(AcCode.AC_ZDVPB_C1_H_A2_SK_72, AcCode.AC_ZDVPB_C1_H_A2_SK_72_type);
		mAirTypes.put(AcCode.AC_ZDSQC_C1_H_A2_K_35, AcCode.AC_ZDSQC_C1_H_A2_K_35_type);
		mAirTypes.put(AcCode.AC_DAW1_A1_51, AcCode.AC_DAW1_A1_51_type);
		mAirTypes.put(AcCode.AC_DAW1_A2_72, AcCode.AC_DAW1_A2_72_type);
		mAirTypes.put(AcCode.AC_DAW1_2_52, AcCode.AC_DAW1_2_52_type);
		mAirTypes.put(AcCode.AC_DAW1_2_72, AcCode.AC_DAW1_2_72_type);
		mAirTypes.put(AcCode.AC_DPW1_A2_26, AcCode.AC_DPW1_A2_26_type);
		mAirTypes.put(AcCode.AC_DPW1_A2_35, AcCode.AC_DPW1_A2_35_type);
		mAirTypes.put(AcCode.AC_DPW1_2_26, AcCode.AC_DPW1_2_26_type);
		mAirTypes.put(AcCode.AC_DPW1_2_35, AcCode.AC_DPW1_2_35_type);
		mAirTypes.put(AcCode.AC_ZDKIY_W3_M_A1_26, AcCode.AC_ZDKIY_W3_M_A1_26_type);
		mAirTypes.put(AcCode.AC_ZDKIY_W3_M_A1_35, AcCode.AC_ZDKIY_W3_M_A1_35_type);
		mAirTypes.put(AcCode.AC_DAW1_A1_26, AcCode.AC_DAW1_A1_26_type);
		mAirTypes.put(AcCode.AC_DAW1_A1_35, AcCode.AC_DAW1_A1_35_type);
		mAirTypes.put(AcCode.AC_Q1N_51, AcCode.AC_Q1N_51_type);
		mAirTypes.put(AcCode.AC_Q1N_72, AcCode.AC_Q1N_72_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A2_SK_35, AcCode.AC_ZDKIZ_W1_H_A2_SK_35_type);
		mAirTypes.put(AcCode.AC_Q1N_SK_35, AcCode.AC_Q1N_SK_35_type);
		mAirTypes.put(AcCode.AC_Q1L_SK_51, AcCode.AC_Q1L_SK_51_type);
		mAirTypes.put(AcCode.AC_Q1L_SK_72, AcCode.AC_Q1L_SK_72_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_G_A1_26, AcCode.AC_ZDKIZ_W1_G_A1_26_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_G_A1_35, AcCode.AC_ZDKIZ_W1_G_A1_35_type);
		mAirTypes.put(AcCode.AC_DPW1_A1_26, AcCode.AC_DPW1_A1_26_type);
		mAirTypes.put(AcCode.AC_DPW2_A3_26, AcCode.AC_DPW2_A3_26_type);
		mAirTypes.put(AcCode.AC_DPW1_A1_35, AcCode.AC_DPW1_A1_35_type);
		mAirTypes.put(AcCode.AC_DAW2_A3_26, AcCode.AC_DAW2_A3_26_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_G_A1_SK_35, AcCode.AC_ZDKIZ_W1_G_A1_SK_35_type);
		mAirTypes.put(AcCode.AC_DKIY_W3_M_1_1K_35, AcCode.AC_DKIY_W3_M_1_1K_35_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_S1_51, AcCode.AC_ZDKIZ_W1_H_S1_51_type);
		mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A1_72, AcCode.AC_ZDKIZ_W1_H_A1_72_type);
		mAirTypes.put(AcCode.AC_ZDVPC_W1_H_A1_72, AcCode.AC_ZDVPC_W1_H_A1_72_type);
		mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A1_35, AcCode.AC_ZDHIK_W1_H_A1_35_type);
		mAirTypes.put(AcCode.AC_ZDVPC_W1_H_S1_50, AcCode.AC_ZDVPC_W1_H_S1_50_type);
		mAirTypes.put(AcCode.AC_ZDVPC_W1_H_A1_50, AcCode.AC_ZDVPC_W1_H_A1_50_type);
		mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A2_72, AcCode.AC_ZDHIK_W1_H_A2_72_type);
		mAirTypes.put(AcCode.AC_DKIZ_W1_M_1_52, AcCode.AC_DKIZ_W1_M_1_52_type);
		mAirTypes.put(AcCode.AC_ZDKIE_W1_H_A1_26, AcCode.AC_ZDKIE_W1_H_A1_26_type);
		mAirTypes.put(AcCode.AC_ZDKIE_P1_H_A1_26, AcCode.AC_ZDKIE_P1_H_A1_26_type);
		mAirTypes.put(AcCode.AC_DKIE_W1_H_2_26, AcCode.AC_DKIE_W1_H_2_26_type);
		mAirTypes.put(AcCode.AC_ZDKIE_W1_H_A1_35, AcCode.AC_ZDKIE_W1_H_A1_35_type);
		mAirTypes.put(AcCode.AC_ZDKIE_P1_H_A1_35, AcCode.AC_ZDKIE_P1_H_A1_35_type);
		mAirTypes.put(AcCode.AC_DKIE_W1_H_2_35, AcCode.AC_DKIE_W1_H_2_35_type);
		mAirTypes.put(AcCode.AC_DKIE_W1_H_2_32, AcCode.AC_DKIE_W1_H_2_32_type);
		mAirTypes.put(AcCode.AC_ZDKIE_W1_H_A1_1K_35, AcCode.AC_ZDKIE_W1_H_A1_1K_35_type);
		mAirTypes.put(AcCode.AC_ZDKIE_P1_H_A1_1K_35, AcCode.AC_ZDKIE_P1_H_A1_1K_35_type);
		mAirTypes.put(AcCode.AC_ZDKIE_W3_M_A1_26, AcCode.AC_ZDKIE_W3_M_A1_26_type);
		mAirTypes.put(AcCode.AC_ZDKIE_W3_M_A1_35, AcCode.AC_ZDKIE_W3_M_A1_35_type);
		mAirTypes.put(AcCode.AC_DPW2_A1_26, AcCode.AC_DPW2_A1_26_type);
		mAirTypes.put(AcCode.AC_AIRCLEANER_E2M, AcCode.AC_AIRCLEANER_E2M_type);
		mAirTypes.put(AcCode.AC_AIRCLEANER_B2M, AcCode.AC_AIRCLEANER_B2M_type);
		mAirTypes.put(AcCode.AC_AIRCLEANER_KJ300F_B2M, AcCode.AC_AIRCLEANER_KJ300F_B2M_type);
		mAirTypes.put(AcCode.AC_DBW1_A2_26, AcCode.AC_DBW1_A2_26_type);
		mAirTypes.put(AcCode.AC_DBW1_A2_35, AcCode.AC_DBW1_A2_35_type);
		mAirTypes.put(AcCode.AC_DBW1_2_26, AcCode.AC_DBW1_2_26_type);
		mAirTypes.put(AcCode.AC_DBW1_2_35, AcCode.AC_DBW1_2_35_type);
		mAirTypes.put(AcCode.AC_ZDVPB_C1_H_A1_72, AcCode.AC_ZDVPB_C1_H_A1_72_type);
		mAirTypes.put(AcCode.AC_ZDVPC_W2_H_A2_72, AcCode.AC_ZDVPC_W2_H_A2_72_type);
		mAirTypes.put(AcCode.AC_DPW1_A1_72, AcCode.AC_DPW1_A1_72_type);
		mAirTypes.put(AcCode.AC_DAW1_A1_72, AcCode.AC_DAW1_A1_72_type);
		mAirTypes.put(AcCode.AC_DPW1_A1_51, AcCode.AC_DPW1_A1_51_type);
		mAirTypes.put(AcCode.AC_DBW1_A1_51, AcCode.AC_DBW1_A1_51_type);
		mAirTypes.put(AcCode.AC_Q2C_26, AcCode.AC_Q2C_26_type);
		mAirTypes.put(AcCode.AC_Q2C_35, AcCode.AC_Q2C_35_type);
		mAirTypes.put(AcCode.AC_DBW1_A1_51, AcCode.AC_DBW1_A1_51_type);
		mAirTypes.put(AcCode.AC_Q2L_SK_35G, AcCode.AC_Q2L_SK_35G_type);
		mAirTypes.put(AcCode.AC_AIRCLEANER_KJ360F_B2N, AcCode.AC_AIRCLEANER_KJ360F_B2N_type);
		mAirTypes.put(AcCode.AC_26GW_Q2L, AcCode.AC_26GW_Q2L_type);
		mAirTypes.put(AcCode.AC_35GW_Q2L, AcCode.AC_35GW_Q2L_type);
	}
}

/*
 * Turns user settings for a smart-box air conditioner into stored status codes, then sends them as
 * an infrared order and uploads a copy. Setters convert UI values (temperature, power, mode, wind,
 * speed, sleep, air clean, timers) into codes for OperConstanByte. Some of them also update
 * data.sBoxStatus, or, for KZ_BOX devices, fields of data itself. initData applies the defaults
 * through recovery2default, then sets 24 degrees and mode 2. setXMPP reads the orders from
 * data.sBoxStatus and sends them. On a new thread it then clears timers whose time has passed and
 * uploads a snapshot of the current settings.
 */
package com.syvovio.aircontrol.box;

import android.util.Log;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.box.json.UploadClient;
import com.syvovio.aircontrol.box.json.UploadOrderToAli;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.smartbox.Util;
import com.syvovio.aircontrol.smartbox.UtilLog;
import com.google.gson.Gson;

import java.util.Date;

public class SmartBoxUtil
{
	// 清0
	public static void initData(ACDataPool data)
	{
		recovery2default(data);
		setTemp(24, data);
		setSmartmode(2, data);

		// This runs after every setter above, so it sees the defaults, the temperature and the
		// mode just set.
		data.sBoxStatus.initData(data);
	}

	/**
	 * 将各项状态恢复为默认值
	 */
	private static void recovery2default(ACDataPool data)
	{
		// setPower, setSleep, setAirClean, setWarmHot and saveTimeOnStatus take no ACDataPool, so
		// those defaults are written the same way whatever device data is passed.
		data.sBoxStatus.clearModeProperties();
		// 设定为测试(非杀菌默认模式)
		setTestCode(0, data);
		// 电源默认开
		setPower(0);
		// 设置上下风向为居中
		setWindDirection(0, "Ver", data);
		// 设置左右风向向前
		setWindDirection(0, "Hor", data);
		// 风速默认自动(风速自动和扫风无法区分)
		setSpeed(0, data);
		// 睡眠默认关
		setSleep(0);
		// 负离子默认关
		setAirClean("0");
		// 空调为默认制冷
		setWarmHot(0);
		// 定时开关机设置为关
		saveTimeOnStatus("on", 0);
		saveTimeOnStatus("off", 0);
	}

	/**
	 * 空调工作模式 0 默认模式 1 节能模式 2 杀菌模式
	 * 
	 * @param mode
	 */
	private static void setTestCode(int mode,ACDataPool data)
	{
		// The mode is two binary digits, e.g. 2 becomes "10" and 0 becomes "00".
		data.sBoxStatus.testcode = formatString(mode, 2);
	}

	public static String setTemp(float temp, ACDataPool data)
	{
		// String.valueOf of a float always has a '.', e.g. 24.0f gives "24.0", so string[1]
		// exists: "0" here, or "5" for 24.5f.
		String[] string = String.valueOf(temp).split("\\.");
		int tempInt = (int) temp - 16;// 需要减去16°
		int baseTemp = Integer.parseInt("6C", 16);// 初始温度的十进制数
		// For example, 24 gives 24 - 16 = 8, plus 0x6C (108) = 116, stored as "74". 16 degrees
		// maps to "6C".
		data.sBoxStatus.temperatureInt = covertInt2Hex(tempInt + baseTemp);// 转成十六进制字符串
		String tempDecimal = string[1];// 得到温度的小数值的10进制表示

		OperConstanByte.saveTempDeci(tempDecimal, data);

		// Only KZ_BOX devices mirror the temperature into data.temperature.
		if(data.AcCurrentType == AcType.KZ_BOX)
		{
			data.temperature = temp;
		}

		return null;
	}

	/**
	 * 电源 setD0状态 0 代表 AcConstanByte.power = 0 开电源;1状态是关电源
	 * 
	 * @return
	 */
	public static String setPower(int status)
	{
		// Status 0 gives "3" and 1 gives "0". Any other value keeps the initial "3".
		String controlpower = "3";
		if (status == 0)
		{
			controlpower = "3";
		} else if (status == 1)
		{
			controlpower = "0";
		}
		OperConstanByte.saveControlpower(controlpower);

		return null;
	}

	/**
	 * 设置智能模式 自动：0，cooling：1，heating：2，raining：4, selling：8
	 * 
	 * @param mode
	 */
	public static String setSmartmode(int mode, ACDataPool data)
	{
		OperConstanByte.saveSmartmode(String.valueOf(mode), data);

		return null;
	}

	/**
	 * 设置风向
	 * 
	 * @param status
	 *            风向标志
	 * @param direction
	 *            "Ver" 上下风向，"Hor" 左右风向
	 */
	public static String setWindDirection(int status, String direction,ACDataPool data)
	{
		// Any direction other than "Ver" or "Hor" changes nothing, and a null direction throws.
		// The byte cast keeps the low eight bits of status.
		if (direction.equals("Ver"))
		// 空调上下风向标志E1
		{
			OperConstanByte.saveWindVertical((byte) status, data);
		} else if (direction.equals("Hor"))
		// 空调左右风向标志E0
		{
			OperConstanByte.saveWindHorizontal((byte) status, data);
		}

		return null;
	}

	/**
	 * 设置风速 自动：0 1档：1 2档：2 3档：3 4档：4 5弦：5
	 * 
	 * @param speed
	 *            对应下拉栏的1-5档+1,代表 1-2-3-4-5档,0代表自动,5代表强力 调风速前不需要调风向，底层已处理,还有5是强劲
	 */
	public static String setSpeed(int speed, ACDataPool data)
	{
		// Speed 5 only sets the strong flag and leaves the stored level as it was. Values 0–4
		// clear the flag and then save the level.
		if (speed == 5)
		{
			// 强劲风用StrongSpeed强劲风标志H7来标识
			OperConstanByte.saveStrongSpeed((byte) 1, data);
		} else
		{
			// 清空强劲风标志H7
			OperConstanByte.saveStrongSpeed((byte) 0, data);
			// 0-4档标识
			OperConstanByte.saveSpeed(String.valueOf(speed), data);
		}
		if(data.AcCurrentType == AcType.KZ_BOX)
		{
			data.windSpeed = speed;
		}		
		return null;
	}

	/**
	 * 睡眠 0:关 1:第一种睡眠 2:第二种睡眠 3:第三种睡眠
	 * 
	 * @param status
	 * @return
	 */
	public static String setSleep(int status)
	{
		OperConstanByte.saveSleep((byte) status);

		return null;
	}

	/**
	 * 设置空气净化 0负离子/空气净化OFF 1:空气净化
	 * 
	 * @param status
	 * @return
	 */
	public static String setAirClean(String status)
	{
		OperConstanByte.saveAirclean(status);
		return null;
	}

	/**
	 * 冷暖模式0：gaoPTC=0,制冷1：gaoPTC=1,制热
	 * 
	 * @param status
	 * @return
	 */
	public static String setWarmHot(int status)
	{
		OperConstanByte.saveElectricity((byte) status);

		return null;

	}

	// 数字转成16进制字符串
	private static String covertInt2Hex(int intRs)
	{
		// For example, 116 gives "74" and 108 gives "6C", in upper case to match the "6C" base
		// used by setTemp.
		return Integer.toString(intRs, 16).toUpperCase();
	}

	/**
	 * 返回十进制转二进制的字符串
	 * 
	 * @param s
	 *            十进制数
	 * @param stringLength
	 *            要返回字符串长度
	 * @return
	 */
	private static String formatString(int s, int stringLength)
	{
		// Same padding as in PropertyUtil, e.g. 2 with length 2 gives "10".
		String status = Integer.toBinaryString(s);
		/*
		 * 高位补0
		 */
		status = String.format("%1$" + stringLength + "s", status).replaceAll(
				" ", "0");
		return status;
	}

	/**
	 * 下发指令，并在后台线程上传当前状态
	 */
	public static synchronized void setXMPP(ACDataPool data)
	{
		// synchronized on the class, so callers send orders one at a time. The upload thread
		// started below runs outside this lock.
		Log.d("tian", "SmartBoxUtil setXMPP data=" + data);
		final String orders = data.sBoxStatus.getInfraredOrders(data);
		Log.d("tian", "SmartBoxUtil setXMPP orders=" + orders);
		UtilLog.d("liujin", "xmpp orders = "+orders);
		// The order is sent on the calling thread before the upload thread starts.
		ChiqAcApplication.get().mAcOperation.sendOrderCode(orders);
		new Thread(new Runnable()
		{

			@Override
			public void run() {
				// Expired timers are cleared before the snapshot, so the upload reports them as
				// off.
				clearSettimeSign();
				UploadClient orderClient = parseCommand2Json();
				AsyncTaskManager.getInstance().uploadOrderToAliServer(ModelType.UPLOAD_ORDER_TO_ALI_SERVER,orderClient, null);

			}

			/**
			 * 定时开/关机时间已过时，清除对应的定时标志
			 */
			private void clearSettimeSign() {
				try {
					// Date and time come from the "timer" preferences, keyed by serial plus
					// "poweron" or "powerondate". The ":59" suffix means the timer counts as
					// passed only after its whole minute, e.g. date + " 08:30:59". Any exception
					// is printed and leaves the flag unchanged.
					int timingPowerOn = OperConstanByte.getTimeOnStatus("on");
					if (timingPowerOn == 1) {
						String powerOnTime = ChiqAcApplication
								.get()
								.getApplicationContext()
								.getSharedPreferences("timer", 0)
								.getString(data.AcSn + "poweron", "00:00");
						String powerOnDate = ChiqAcApplication
								.get()
								.getApplicationContext()
								.getSharedPreferences("timer", 0)
								.getString(data.AcSn + "powerondate", "00:00");
						Date setPowerOnDate = Util
								.formatTime2Date(new StringBuilder(powerOnDate)
										.append(" ").append(powerOnTime)
										.append(":59").toString());
						Date nowDate = new Date();
						if (setPowerOnDate.before(nowDate)) {
							timingPowerOn = 0;
							saveTimeOnStatus("on", timingPowerOn);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// A separate try block, so a failure on the power-on timer still lets the
				// power-off timer be checked.
				try {
					int timingPowerOff = OperConstanByte.getTimeOnStatus("off");
					if (timingPowerOff == 1) {
						String powerOffTime = ChiqAcApplication
								.get()
								.getApplicationContext()
								.getSharedPreferences("timer", 0)
								.getString(data.AcSn + "poweroff", "00:00");
						String powerOffDate = ChiqAcApplication
								.get()
								.getApplicationContext()
								.getSharedPreferences("timer", 0)
								.getString(data.AcSn + "poweroffdate", "00:00");
						Date setPowerOffDate = Util
								.formatTime2Date(new StringBuilder(
										powerOffDate).append(" ")
										.append(powerOffTime).append(":59")
										.toString());
						Date nowDate = new Date();
						if (setPowerOffDate.before(nowDate)) {
							timingPowerOff = 0;
							saveTimeOnStatus("off", timingPowerOff);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			private UploadClient parseCommand2Json(){
				UploadClient uploadClient = new UploadClient();
				UploadOrderToAli client = new UploadOrderToAli();
				uploadClient.client = client;
				client.power = OperConstanByte.getPower();
				client.airclean = OperConstanByte.getAirClean();
				client.fanspeed = OperConstanByte.getSpeed();
				// The strong-wind flag is read straight from ConstantByte.H7StrongSpeed, not
				// through an OperConstanByte getter.
				client.force = ConstantByte.H7StrongSpeed;
				client.hwind = OperConstanByte.getWindDiretion("Hor");
				// 保留字段，发0
				client.lightsense = 0;
				client.mode = OperConstanByte.getMode();
				client.ontimestart = OperConstanByte.getTimeOnStatus("on");
				// The set minute is sent only while the timer is enabled; otherwise it is 0.
				if (client.ontimestart == 1) {
					client.ontimestarttime = OperConstanByte
							.getTimesOnSetMinute("on");
				} else {
					client.ontimestarttime = 0;
				}
				client.ontimestop = OperConstanByte.getTimeOnStatus("off");
				if (client.ontimestop == 1) {
					client.ontimestoptime = OperConstanByte
							.getTimesOnSetMinute("off");
				} else {
					client.ontimestoptime = 0;
				}
				/**
				 * 节电（电辅热）
				 */
				client.ptc = OperConstanByte.getElectricity();
				// 保留字段，发0
				client.silence = 0;
				client.sleepmode = OperConstanByte.getSleep();
				client.temp = OperConstanByte.getTemp(data);
				client.vwind = OperConstanByte.getWindDiretion("Ver");
				client.sn = data.AcSn;
				new Gson().toJson(uploadClient);
				return uploadClient;
			}
		}).start();
	}

	/**
	 * 设置定时关时间(时分)
	 * 
	 * @param timeoff
	 */
	public static void setTimeOff(AiipDdfTimeT timeoff)
	{
		// Both time setters also record the current clock through saveNowTime, next to the timer
		// value.
		String timeoffhour = String.valueOf(timeoff.hour);
		String timeoffminute = String.valueOf(timeoff.minute);
		OperConstanByte.saveTimeoffhour(timeoffhour);
		OperConstanByte.saveTimeoffminute(timeoffminute);
		saveNowTime();
	}

	/**
	 * 设置定时开时间(时分)
	 * 
	 * @param timeon
	 */
	public static void setTimeOn(AiipDdfTimeT timeon)
	{
		String timeonhour = String.valueOf(timeon.hour);
		String timeonminute = String.valueOf(timeon.minute);

		OperConstanByte.saveTimeOnHour(timeonhour);
		OperConstanByte.saveTimeOnminute(timeonminute);

		saveNowTime();
	}

	/**
	 * 保存当前时间
	 */
	private static void saveNowTime()
	{
		Date now = new Date();
		// getHours and getMinutes use the local time zone, giving 0–23 and 0–59.
		String timehour = String.valueOf(now.getHours());
		String timeminute = String.valueOf(now.getMinutes());

		OperConstanByte.saveTimehour(timehour);
		OperConstanByte.saveTimeminute(timeminute);
	}

	public static void saveTimeOnStatus(String type, int status)
	{
		OperConstanByte.saveTimeOnStatus(type, status);
	}

	public static void savePtc(int status)
	{
		OperConstanByte.savePtc((byte) status);
	}

}

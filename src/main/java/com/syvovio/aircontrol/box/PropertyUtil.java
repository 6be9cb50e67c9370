/*
 * Saves an air conditioner's status as JSON in a per-device SharedPreferences file, and loads it
 * back into the static bit fields of ConstantByte. Saving serializes an SBoxStatus with Gson and
 * hands it to save2File. Restoring goes through getPropertyFromFile and getCurrentProperty, which
 * replaces data.sBoxStatus. recoveryStatusFromFile then runs the C to M decoders. Each decoder
 * parses one hex string field into an eight-digit binary string and copies each digit into
 * ConstantByte scalars or arrays. initData resets the status through SmartBoxUtil and saves it at
 * once, so a later restore finds a valid record.
 */
package com.syvovio.aircontrol.box;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.box.json.SBoxStatus;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.smartbox.UtilLog;
import com.syvovio.aircontrol.tools.Logger;
import com.google.gson.Gson;

public class PropertyUtil
{
	// 保存设备属性
	public static void save2File(String json, String acsn)
	{
		// The file name is the serial plus "_property", so each device keeps one record under the
		// key "property". Mode 0 keeps it private to the app.
		SharedPreferences sp = ChiqAcApplication.get().getApplicationContext().getSharedPreferences(acsn + "_property", 0);
		// commit writes synchronously, so a read right after this call sees the new JSON.
		sp.edit().putString("property", json).commit();
		Log.d("PH---","save ==" + json + "  " + acsn);
		UtilLog.d("wifi","save ==" + json + "  " + acsn);
	}

	// 获取设备属性
	public static String getPropertyFromFile(String acsn)
	{
		SharedPreferences sp = ChiqAcApplication.get().getApplicationContext().getSharedPreferences(acsn + "_property", 0);
		String ret = sp.getString("property", "");
		Log.d("THH", "PropertyUtil getPropertyFromFile ret......" + ret);
		UtilLog.d("wifi","get==" + ret + "  " + acsn);
		// A stored string counts as valid only if it contains "temperatureInt", an SBoxStatus
		// field that SmartBoxUtil.setTemp fills. Empty or other content becomes the "err" marker,
		// which getCurrentProperty tests for.
		if(TextUtils.isEmpty(ret) || !ret.contains("temperatureInt")){
			ret = "err";
		}
		return ret;
	}

	public static SBoxStatus getCurrentProperty(String acsn, ACDataPool data)
	{
		Gson gson = new Gson();
		// When a saved property exists, this replaces data.sBoxStatus, which every recovery*byte method reads afterwards.
		String json = getPropertyFromFile(acsn);
		// On "err" the method returns null and leaves data.sBoxStatus unchanged.
		if ("err".equals(json)) {
			return null;
		}
		data.sBoxStatus = gson.fromJson(json, SBoxStatus.class);
		return data.sBoxStatus;
	}

	public static void saveCurrentProperty(SBoxStatus sBoxStatus, String acsn)
	{
		Gson gson = new Gson();
		String json = gson.toJson(sBoxStatus);
		save2File(json, acsn);
	}

	public static void recoveryStatusFromFile(String acsn, ACDataPool data)
	{
		// Without a valid record, ConstantByte keeps its current values.
		if (getCurrentProperty(acsn, data) == null) {
			return;
		}

		// 空调状态属性设置
		recoveryCbyte(data);
		// Each decoder reads a different sBoxStatus field and writes different ConstantByte
		// targets, so the order does not change results. A field that is not valid hex makes
		// parseInt throw NumberFormatException, and the decoders after it do not run.
		recoveryDbyte(data);
		recoveryEbyte(data);
		recoveryFbyte(data);
		recoveryGbyte(data);
		recoveryHbyte(data);
		recoveryIbyte(data);
		recoveryJbyte(data);
		recoveryKbyte(data);
		recoveryLbyte(data);
		recoveryMbyte(data);
	}

	// 进行UI刷新操作
	private static void refreshUI()
	{
		ChiqAcApplication.get().refreshHomepageUI();
	}

	// C8-C0的数据按位解析
	private static void recoveryCbyte(ACDataPool data)
	{
		// 空调状态属性C8-C0
		Integer C8 = Integer.parseInt(data.sBoxStatus.temperatureDecimal, 16);
		// Binary index 0 is the highest bit. For example, "A6" = 166 becomes "10100110": indices
		// 0–3 give C7_C4tempDecimal {1,0,1,0}, index 5 gives C2condensation 1 and index 6 gives
		// C1automatic 1. Indices 4 and 7 are not stored. Values above 0xFF produce more than eight
		// digits and shift every bit to a different field.
		String C8_C0 = formatString(C8, 8);
		char[] Carr = C8_C0.toCharArray();
		for (int i = 0; i < Carr.length; i++)
		{
			char tempChar = Carr[i];
			byte tempByte = char2byte(tempChar);
			if (i < 4)
			{
				ConstantByte.C7_C4tempDecimal[i] = tempByte;
			} else if (i == 5)
			{
				ConstantByte.C2condensation = tempByte;
			} else if (i == 6)
			{
				ConstantByte.C1automatic = tempByte;
			}
		}

	}

	// D8-D0的数据按位解析
	private static void recoveryDbyte(ACDataPool data)
	{
		Integer D8 = Integer.parseInt(data.sBoxStatus.modeAndSpeedAndSettime, 16);
		// For example, "85" = 133 becomes "10000101": D7proControl 1, D6_D4smartmode {0,0,0},
		// D3settimeon 0, D2settimeoff 1, D1_D0speed {0,1}.
		String D8_D0 = formatString(D8, 8);
		char[] Darr = D8_D0.toCharArray();
		for (int i = 0; i < Darr.length; i++)
		{
			char tempChar = Darr[i];
			byte tempByte = char2byte(tempChar);
			if (i == 0)
			{
				ConstantByte.D7proControl = tempByte;
			} else if (i < 4)
			{
				ConstantByte.D6_D4smartmode[i - 1] = tempByte;
			} else if (i == 4)
			{
				ConstantByte.D3settimeon = tempByte;
			} else if (i == 5)
			{
				ConstantByte.D2settimeoff = tempByte;
			} else if (i == 6 || i == 7)
			{
				ConstantByte.D1_D0speed[i - 6] = tempByte;
			}
		}
	}

	// E8-E0的数据按位解析
	private static void recoveryEbyte(ACDataPool data)
	{
		Integer E8 = Integer.parseInt(data.sBoxStatus.powerAndWindDirection, 16);
		// Indices 0–1 are control power, index 2 is humidification and indices 3–5 are airbath,
		// stored from array slot 0 via i - 3. Indices 6 and 7 are the vertical and horizontal wind
		// flags.
		String E8_E0 = formatString(E8, 8);
		Logger.d("PropertyUtil recoveryEByte:" + E8_E0);
		char[] Earr = E8_E0.toCharArray();
		for (int i = 0; i < Earr.length; i++)
		{
			char tempChar = Earr[i];
			byte tempByte = char2byte(tempChar);
			if (i < 2)
			{
				ConstantByte.E7_E6controlpower[i] = tempByte;
			} else if (i == 2)
			{
				ConstantByte.E5humidification = tempByte;
			} else if (i < 6)
			{
				ConstantByte.E4_E2airbath[i - 3] = tempByte;
			} else if (i == 6)
			{
				ConstantByte.E1windVertical = tempByte;
			} else if (i == 7)
			{
				ConstantByte.E0windHorizontal = tempByte;
			}
		}
	}

	// F8-F0的数据按位解析
	private static void recoveryFbyte(ACDataPool data)
	{
		Integer F8 = Integer.parseInt(data.sBoxStatus.WarmAndOutTempAndsleepAndAirclean, 16);
		// Every one of the eight digits is stored. Indices 5 and 6 fill F2_F1airclean slots 0 and
		// 1.
		String F8_F0 = formatString(F8, 8);
		char[] Farr = F8_F0.toCharArray();
		for (int i = 0; i < Farr.length; i++)
		{
			char tempChar = Farr[i];
			byte tempByte = char2byte(tempChar);
			if (i == 0)
			{
				ConstantByte.F7ChildLock = tempByte;
			} else if (i == 1)
			{
				ConstantByte.F6Electricity = tempByte;
			} else if (i == 2)
			{
				ConstantByte.F5tempOut = tempByte;
			} else if (i == 3)
			{
				ConstantByte.F4TimeSelecte = tempByte;
			} else if (i == 4)
			{
				ConstantByte.F3sleep = tempByte;
			} else if (i == 5 || i == 6)
			{
				ConstantByte.F2_F1airclean[i - 5] = tempByte;
			} else if (i == 7)
			{
				ConstantByte.F0aeration = tempByte;
			}
		}
	}

	// G8-G0的数据按位解析
	private static void recoveryGbyte(ACDataPool data)
	{
		Integer G8 = Integer.parseInt(data.sBoxStatus.indoorTempAndSgin, 16);
		// Indices 2–7 fill the six indoor-temperature slots. For example, "1A" = 26 becomes
		// "00011010", giving G5_G0TempIndoor {0,1,1,0,1,0}.
		String G8_G0 = formatString(G8, 8);
		char[] Garr = G8_G0.toCharArray();
		for (int i = 0; i < Garr.length; i++)
		{
			char tempChar = Garr[i];
			byte tempByte = char2byte(tempChar);
			if (i == 0)
			{
				ConstantByte.G7sign = tempByte;
			} else if (i == 1)
			{
				ConstantByte.G6 = tempByte;
			} else if (i > 1)
			{
				ConstantByte.G5_G0TempIndoor[i - 2] = tempByte;
			}
		}
	}

	// H8-H0的数据按位解析
	private static void recoveryHbyte(ACDataPool data)
	{
		Integer H8 = Integer.parseInt(data.sBoxStatus.windStrongAndSettimehour, 16);
		// Indices 3–7 fill the five hour slots. For example, "08" becomes "00001000", so
		// H4_H0timeOnHour is {0,1,0,0,0}.
		String H8_H0 = formatString(H8, 8);
		char[] Harr = H8_H0.toCharArray();
		for (int i = 0; i < Harr.length; i++)
		{
			char tempChar = Harr[i];
			byte tempByte = char2byte(tempChar);
			if (i == 0)
			{
				ConstantByte.H7StrongSpeed = tempByte;
			} else if (i == 1)
			{
				ConstantByte.H6 = tempByte;
			} else if (i == 2)
			{
				ConstantByte.H5View = tempByte;
			} else if (i > 2)
			{
				ConstantByte.H4_H0timeOnHour[i - 3] = tempByte;
			}
		}
	}

	// I8-I0的数据按位解析
	private static void recoveryIbyte(ACDataPool data)
	{
		Integer I8 = Integer.parseInt(data.sBoxStatus.settimeOffMinute, 16);
		// As in the other minute fields, the low six bits (indices 2–7) hold the minute, which
		// covers 0–63.
		String I8_I0 = formatString(I8, 8);
		char[] Iarr = I8_I0.toCharArray();
		for (int i = 0; i < Iarr.length; i++)
		{
			char tempChar = Iarr[i];
			byte tempByte = char2byte(tempChar);
			if (i == 0)
			{
				ConstantByte.I7 = tempByte;
			} else if (i == 1)
			{
				ConstantByte.I6 = tempByte;
			} else if (i > 1)
			{
				ConstantByte.I5_I0timeoffminute[i - 2] = tempByte;
			}
		}
	}

	// J8-J0的数据按位解析
	private static void recoveryJbyte(ACDataPool data)
	{
		Integer J8 = Integer.parseInt(data.sBoxStatus.settimeOffHour, 16);
		// The low five bits (indices 3–7) hold the hour, which covers 0–31.
		String J8_J0 = formatString(J8, 8);
		char[] Jarr = J8_J0.toCharArray();
		for (int i = 0; i < Jarr.length; i++)
		{
			char tempChar = Jarr[i];
			byte tempByte = char2byte(tempChar);
			if (i == 0)
			{
				ConstantByte.J7 = tempByte;
			} else if (i == 1)
			{
				ConstantByte.J6 = tempByte;
			} else if (i == 2)
			{
				ConstantByte.J5 = tempByte;
			} else if (i > 2)
			{
				ConstantByte.J4_J0timeoffhour[i - 3] = tempByte;
			}
		}
	}

	// K8-K0的数据按位解析
	private static void recoveryKbyte(ACDataPool data)
	{
		Integer K8 = Integer.parseInt(data.sBoxStatus.settimeOnMinute, 16);
		// The six minute bits go to K5_K0timeonminute slots 0–5.
		String K8_K0 = formatString(K8, 8);
		char[] Karr = K8_K0.toCharArray();
		for (int i = 0; i < Karr.length; i++)
		{
			char tempChar = Karr[i];
			byte tempByte = char2byte(tempChar);
			if (i == 0)
			{
				ConstantByte.K7 = tempByte;
			} else if (i == 1)
			{
				ConstantByte.K6 = tempByte;
			} else if (i > 1)
			{
				ConstantByte.K5_K0timeonminute[i - 2] = tempByte;
			}
		}
	}

	// L8-L0的数据按位解析
	private static void recoveryLbyte(ACDataPool data)
	{
		Integer L8 = Integer.parseInt(data.sBoxStatus.timeMinute, 16);
		// The six minute bits go to L5_L0timeminute slots 0–5.
		String L8_L0 = formatString(L8, 8);
		char[] Larr = L8_L0.toCharArray();
		for (int i = 0; i < Larr.length; i++)
		{
			char tempChar = Larr[i];
			byte tempByte = char2byte(tempChar);
			if (i == 0)
			{
				ConstantByte.L7 = tempByte;
			} else if (i == 1)
			{
				ConstantByte.L6 = tempByte;
			} else if (i > 1)
			{
				ConstantByte.L5_L0timeminute[i - 2] = tempByte;
			}
		}
	}

	// M8-M0的数据按位解析
	private static void recoveryMbyte(ACDataPool data)
	{
		Integer M8 = Integer.parseInt(data.sBoxStatus.timeHour, 16);
		// The five hour bits go to M4_M0timehour slots 0–4.
		String M8_M0 = formatString(M8, 8);
		char[] Marr = M8_M0.toCharArray();
		for (int i = 0; i < Marr.length; i++)
		{
			char tempChar = Marr[i];
			byte tempByte = char2byte(tempChar);
			if (i == 0)
			{
				ConstantByte.M7 = tempByte;
			} else if (i == 1)
			{
				ConstantByte.M6 = tempByte;
			} else if (i == 2)
			{
				ConstantByte.M5 = tempByte;
			} else if (i > 2)
			{
				ConstantByte.M4_M0timehour[i - 3] = tempByte;
			}
		}
	}

	// 将数字num转成formartNo长度的二进制字符串
	private static String formatString(int num, int formartNo)
	{
		// toBinaryString drops leading zeros, e.g. 5 gives "101". "%1$8s" right-aligns it in eight
		// spaces, and each space becomes '0', giving "00000101". Longer strings are not cut, and
		// negative numbers give 32 digits.
		String status = Integer.toBinaryString(num);
		/*
		 * 高位补0
		 */
		status = String.format("%1$" + formartNo + "s", status).replaceAll(" ",
				"0");
		return status;
	}

	// 将数字字符转成对应的byte值
	private static byte char2byte(char c)
	{
		// formatString yields only '0' and '1', so the result is 0 or 1.
		return Byte.parseByte(String.valueOf(c));
	}

	// 数据情况设置
	public static void initData(ACDataPool data){
		// The defaults must be filled before they are serialized and stored under data.AcSn.
		SmartBoxUtil.initData(data);
		saveCurrentProperty(data.sBoxStatus, data.AcSn);
	}
	

}

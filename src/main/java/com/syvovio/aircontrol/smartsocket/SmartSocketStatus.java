/*
 * Holds one smart socket's air-conditioner state and builds the hex IR command strings sent to it.
 * Command fields feed the builders, while the Temp copies keep values for settings and display,
 * and setSocketStatus fills both sets from a 12-character ac_state. init must succeed before
 * getIRCommand or getAcOnCommand, since both append IRCodeLen and IRCodeData. Each command is
 * COMMON, a 4-digit hex index, the temperature in hex, the state fields, code length, code data
 * and "FF", followed by a two-digit checksum from checksum().
 */
package com.syvovio.aircontrol.smartsocket;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.aircontrol.ChiqAcApplication;

public class SmartSocketStatus {
	// //////用于发送命令
	public int index = 0;// 遥控器编码索引
	public float temperature = 25.0f;
	public String windSpeed = "03";
	public String manualWindDirection = "02";
	public String autoWindDirection = "00";
	public String powerSwitch = "00";
	public String keyName = "01";
	public String model = "01";
	public int mledMode = 5;// 小夜灯

	// //////用于设置及显示
	public float temperatureTemp = 25.0f;
	public String windSpeedTemp = "03";
	public String manualWindDirectionTemp = "02";
	public String autoWindDirectionTemp = "00";
	public String powerSwitchTemp = "00";
	public String keyNameTemp = "01";
	public String modelTemp = "01";
	public int mledModeTemp = 5;// 小夜灯

	// /////用于遥控器学习
	private String IRCommand;
	/**
	 * Two hex digits holding the code length plus one; set only by a successful init.
	 */
	private String IRCodeLen;// 红外码数据长度
	private String IRCodeData;

	private String checksum;

	public String cur;// 电流
	public String vol;// 电压
	public String power;// 功率
	public String kwh;// kwh

	public String temp;
	public String humi;
	public String ac_state;// 状态参数
	public String lux;

	public String code_name = "";
	public String code_value = " ";

	public String name = "";
	public String value = "";
	
    public  int timerID = 0;
    public int action = 0;
    public int period = 0;
    public int hour = 0;
    public int minute = 0;
    
    public int auto_on = 0;
    public int sleep_mode = 0;//休眠
    public int smart_display = 0;//智能显示
    
    public String date = "";
    public String time = "";
    public int modify_type = 0;
    public String device_name = "";
    public String device_pwd = "";
    
    public int type = 0;
    public String hw_ver = "";
    
    /**
     * Set to 2 by init when it accepts a code and to 1 when it rejects one; it starts at 0.
     */
    public int isInitIR = 0;//未初始化为0，初始化失败为1，初始化成功为2
    
    public boolean isMatchNotice = false;
    
	/**
	 * Fixed prefix of every command built by getIRCommand and getAcOnCommand.
	 */
	private static final String COMMON = "3001";

	/**
	 * 
	 * @param ircode_index
	 *            智能插座的红外编码索引
	 */
	public void init(int ircode_index, int ircode_len, String ircode) {
		// A rejected call keeps the earlier index and code data. For an accepted call, length 20
		// becomes 21, written as "15"; a length of 255 or more gives three hex digits.
		if(ircode_index > 0 && ircode_len > 0 && !TextUtils.equals(ircode, "fail")){
			index = ircode_index;
			IRCodeLen = decimal2HexadecimalStr(ircode_len + 1, 2);
			IRCodeData = ircode;
			isInitIR = 2;
		}else{
			isInitIR = 1;
		}
	}

	// to get the AirConditionerControlOrder
	public String getIRCommand() {
		// index转为两字节十六进制，长度不足前补零。

		String checkStr = COMMON + decimal2HexadecimalStr(index, 4) + Integer.toHexString((int) temperature) + windSpeed + manualWindDirection
				+ autoWindDirection + powerSwitch + keyName + model + IRCodeLen
				+ IRCodeData + "FF";

		Log.e("SocketStatus", "the checkStr: " + checkStr + "/temp " +Integer.toHexString((int) temperature));
		Log.e("SocketStatus", "the IRCodeLen: " + IRCodeLen + "/IRCodeData " +IRCodeData + "the index: " + index);

		// The checksum covers the whole string, including the trailing "FF". The temperature is
		// written without padding, so 25.0 becomes "19" and 26.7 is cut to 26 ("1a").
		checksum = checksum(checkStr);
		IRCommand = checkStr + checksum;
		return IRCommand;
	}

	/**
	 * 
	 * @return 校验和，checkStr各字节的累加和转为十六进制之后取后两位
	 */
	public String checksum(String checkStr) {
		// Java bytes are signed, so values from 0x80 up add as negatives. The last two hex digits
		// of the int sum are still its low byte. For example, "3001" gives 0x30 + 0x01 = 49,
		// returned as "31".
		byte[] checkByte = str2Byte(checkStr);
		int CheckSumBuf = 0;
		for (int i = 0; i < checkByte.length; i++)
			CheckSumBuf += checkByte[i];

		int checkSumBufLen = Integer.toHexString(CheckSumBuf).length();

		String checksum = Integer.toHexString(CheckSumBuf).substring(
				checkSumBufLen - 2);
		return checksum;
	}

	/**
	 * Convert hex string to byte[]
	 * 
	 * @param hexStr
	 *            the hex string
	 * @return byte[]
	 */
	public byte[] str2Byte(String hexStr) {
		// Needs an even-length hex string: an odd length makes substring throw, and a non-hex pair
		// makes parseInt throw.
		byte[] bytes = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length(); i += 2) {
			bytes[i / 2] = (byte) Integer.parseInt(hexStr.substring(i, i + 2),
					16);
		}
		return bytes;
	}
	
	/**
	 * 
	 * @param no10index
	 * @param desiredLen
	 *            返回指定长度的十六进制String
	 * @return
	 */
	public String decimal2HexadecimalStr(int no10index, int desiredLen) {
		// 十进制转十六进制
		String index = Integer.toHexString(no10index);
		// 长度不足前补零
		if ((desiredLen == 2) && (index.length() == 1)){
			// Only lengths 2 and 4 are padded, and longer results come back unchanged; for
			// example, 300 with length 2 gives "12c".
			index = "0" + index;
		}else if (desiredLen == 4){
			//前补零至四位
			switch(index.length()){
			case 1:
				// For example, index 5 gives "0005", while 0x1234 already has four digits and is
				// kept.
				index = "000" + index;
				break;
			case 2:
				index = "00" + index;
				break;
			case 3:
				index = "0" + index;
				break;
				default:
					break;
			}	
		}
		return index;
	}

	public String getSocketStatus() {
		// Uses the same field order as the ac_state layout that setSocketStatus parses. The output
		// has that 12-character shape only when the temperature is written as two hex digits
		// (16–255).
		return Integer.toHexString((int) temperature) + windSpeed
				+ manualWindDirection + autoWindDirection + powerSwitch
				+ model;
	}

	public void setSocketStatus() {
		// Any other length is ignored. For example, "190302000101" gives temperature 25, wind
		// "03", manual "02", auto "00", power "01" and model "01". The power pair is also stored
		// as an int in the shared AcPower.
		if (!TextUtils.isEmpty(ac_state) && ac_state.length() == 12) {
			temperature = Integer.parseInt(ac_state.substring(0, 2), 16);
			windSpeed = ac_state.substring(2, 4);
			manualWindDirection = ac_state.substring(4, 6);
			autoWindDirection = ac_state.substring(6, 8);
			ChiqAcApplication.get().mAcOperation.getData().AcPower = Integer.parseInt(ac_state.substring(8, 10), 16);
			powerSwitch = ac_state.substring(8, 10);
			model = ac_state.substring(10, 12);

			temperatureTemp = Integer.parseInt(ac_state.substring(0, 2), 16);
			windSpeedTemp = ac_state.substring(2, 4);
			manualWindDirectionTemp = ac_state.substring(4, 6);
			autoWindDirectionTemp = ac_state.substring(6, 8);
			powerSwitchTemp = ac_state.substring(8, 10);
			modelTemp = ac_state.substring(10, 12);
		}
	}

	public String getAcOnCommand(boolean isOn) {
		String checkStr;
		if (isOn) {
			// The power and key pair is fixed at "0101" here instead of powerSwitch and keyName;
			// no stored field is changed except the cached command and checksum.
			checkStr = COMMON + decimal2HexadecimalStr(index, 4) + Integer.toHexString((int) temperature)
					+ windSpeed + manualWindDirection + autoWindDirection
					+ "0101" + model + IRCodeLen + IRCodeData + "FF";
		} else {
			// The off command uses "0001" in that position, and the rest matches the on command.
			checkStr = COMMON + decimal2HexadecimalStr(index, 4) + Integer.toHexString((int) temperature)
					+ windSpeed + manualWindDirection + autoWindDirection
					+ "0001" + model + IRCodeLen + IRCodeData + "FF";
		}
		checksum = checksum(checkStr);
		IRCommand = checkStr + checksum;
		return IRCommand;
	}

	// 模式"04"为送风
	public boolean isSocketWindBlowing() {
		// Compares the command-side model, not modelTemp.
		return model.equals("04");
	}

	public void getLedMode(int ledMode) {
		// Sets both the command copy and the display copy of the night-light mode.
		mledMode = ledMode;
		mledModeTemp = ledMode;
	}
}

/*
 * Builds an infrared command frame from two-character hex byte fields. getInfraredOrders emits
 * header "56", each field in a fixed order, then a checksum from getCheckNum that adds the two hex
 * digits of every byte rather than the bytes. Both entry points first call ConstantByte.updateData
 * with the data pool. initData separately resets modeProperties to three presets.
 */
package com.syvovio.aircontrol.box.json;

import com.syvovio.aircontrol.box.ConstantByte;
import com.syvovio.aircontrol.list.ACDataPool;

import java.util.ArrayList;
import java.util.List;

public class SBoxStatus {
    public String testcode;
    public String temperatureInt;
    public String temperatureDecimal;

    public String modeAndSpeedAndSettime;
    public String powerAndWindDirection;
    public String WarmAndOutTempAndsleepAndAirclean;

    public String indoorTempAndSgin;
    public String windStrongAndSettimehour;
    public String settimeOffMinute;

    public String settimeOffHour;
    public String settimeOnMinute;
    public String timeMinute;
    public String timeHour;
    public String checkNum;

    /**
     * initData fills this in the order warm, cold, dehumidify.
     */
    public List<ModeProperty> modeProperties = new ArrayList<>();

    /**
     * Every byte field must hold two hex digits before this runs, and a null field throws.
     * Example: header "56" adds 5+6=11, and "A3" adds 10+3=13.
     */
    public String getCheckNum(ACDataPool data){
        ConstantByte.updateData(data);
        // 校验码：各字节高低半字节之和
        String checkNumString = covertInt2Hex(
                covertHex2Int("56") +
                covertHex2Int(temperatureInt) +
                covertHex2Int(testcode) +
                covertHex2Int(temperatureDecimal) +
                covertHex2Int(modeAndSpeedAndSettime) +
                covertHex2Int(powerAndWindDirection) +
                covertHex2Int(WarmAndOutTempAndsleepAndAirclean) +
                covertHex2Int(indoorTempAndSgin) +
                covertHex2Int(windStrongAndSettimehour) +
                covertHex2Int(settimeOffMinute) +
                covertHex2Int(settimeOffHour) +
                covertHex2Int(settimeOnMinute) +
                covertHex2Int(timeMinute) +
                covertHex2Int(timeHour)
        );
        // A sum below 16 gains a leading zero, e.g. 11 becomes "0B". A sum above 255 stays three
        // digits, e.g. 300 gives "12C"; this can happen because each byte adds up to 30.
        return  formatString(checkNumString.toUpperCase());
    }

    private String formatString(String value){
        String ret = (String.format("%1$2s", value)).replaceAll(" ", "0");
        return ret;
    }

    /**
     * Adds the first character's value to the value of the rest, so "7F" gives 7+15=22.
     */
    private int covertHex2Int(String rS){
        int first4H = Integer.parseInt(rS.substring(0,1),16);
        int last4L = Integer.parseInt(rS.substring(1),16);
        return  first4H + last4L;
    }

    private String covertInt2Hex(int num){
        return Integer.toHexString(num);
    }

    /**
     * With two-digit fields and checksum this yields 15 bytes, 30 hex characters, in the order
     * getCheckNum sums them.
     */
    public String getInfraredOrders(ACDataPool data){
        String checkNum = getCheckNum(data);
        return  "56"+
                temperatureInt +
                testcode +
                temperatureDecimal +
                modeAndSpeedAndSettime +
                powerAndWindDirection +
                WarmAndOutTempAndsleepAndAirclean +
                indoorTempAndSgin +
                windStrongAndSettimehour +
                settimeOffMinute +
                settimeOffHour +
                settimeOnMinute +
                timeMinute +
                timeHour + checkNum;
    }

    /**
     * Clearing first keeps repeated calls at three presets. The 8-bit temperatures are 112 →
     * "01110000" for warm and 116 → "01110100" for the other two.
     */
    public void initData(ACDataPool data){
        ConstantByte.updateData(data);
        ModeProperty warmmode = new ModeProperty();
        warmmode.modetype = "1";
        warmmode.temperatureInt = formatString(112,8);
        warmmode.temperatureDec = formatString(0,4);
        warmmode.winddirection = "00";
        warmmode.windspeed = "0000";

        ModeProperty coldmode = new ModeProperty();
        coldmode.modetype = "2";
        coldmode.temperatureInt = formatString(116,8);
        coldmode.temperatureDec = formatString(0,4);
        coldmode.winddirection = "00";
        coldmode.windspeed = "0000";

        ModeProperty dehumidificationmode = new ModeProperty();
        dehumidificationmode.modetype = "3";
        dehumidificationmode.temperatureInt = formatString(116,8);
        dehumidificationmode.temperatureDec = formatString(0,4);
        dehumidificationmode.winddirection = "00";
        dehumidificationmode.windspeed = "0000";

        modeProperties.clear();
        modeProperties.add(warmmode);
        modeProperties.add(coldmode);
        modeProperties.add(dehumidificationmode);
    }


    public void clearModeProperties(){
        modeProperties.clear();
    }

    /**
     * Binary digits of num zero-padded on the left to formartNo places; wider values are not cut.
     */
    private String formatString(int num,int formartNo){
        String ret = (String.format("%1$"+formartNo+"s", Integer.toBinaryString(num))).replaceAll(" ", "0");
        return ret;
    }

}

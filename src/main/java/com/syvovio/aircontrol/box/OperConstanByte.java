/*
 * Translates settings from the UI into bit digits held in the static ConstantByte fields and
 * arrays, and reads those digits back as UI values. Integers become zero-padded binary strings
 * whose characters are stored one digit per array slot, most significant first, and array2String
 * joins them back. The temperature, speed and wind-direction setters also copy the new bits into
 * the ModeProperty of data.sBoxStatus.modeProperties whose modetype matches getMode().
 * saveSmartmode writes the mode bits and then recoveryModeData loads that mode's saved values and
 * refreshes the home page. The timer getters turn the stored clock bits into minutes until a timer
 * fires.
 */
package com.syvovio.aircontrol.box;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.box.json.ModeProperty;
import com.syvovio.aircontrol.list.ACDataPool;

import java.util.Date;
import java.util.List;

/**
 * 操作盒子控制位类
 * 
 */
public class OperConstanByte {
    
    /**
     * 保存温度小数位
     * @param deci 现在在的温度小数
     */
    public static void saveTempDeci(String deci, ACDataPool data){
        
        // Width 4 covers 0 to 15, e.g. "5" gives "101", padded to "0101"; formatString never
        // truncates, so a larger value yields more than four digits.
        String bytestr = formatString(Integer.parseInt(deci), 4);
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            // Each '0' or '1' character becomes the byte 0 or 1, in the same order as the string.
            ConstantByte.C7_C4tempDecimal[i] = Byte.parseByte(String.valueOf(c));
        }
        
        // The decimal bits must be written first, because saveTemp2Mode copies C7_C4tempDecimal as
        // it stands at call time.
        saveTemp2Mode(data);
        
    }

    /**
     * Stores the current temperature in the entry for the running mode: the integer part is read
     * from the hex string data.sBoxStatus.temperatureInt, which this class does not update here.
     */
    private static void saveTemp2Mode(ACDataPool data) {
        List<ModeProperty> modeProperties = data.sBoxStatus.modeProperties;
        // getMode returns 0 while automatic mode is on, so in that case only an entry with
        // modetype "0" would be updated.
        int mode = getMode();
        
        ModeProperty temProperty = null; 
        // With an empty list nothing is saved.
        if(modeProperties.size() > 0){
            for (ModeProperty modeProperty : modeProperties) {
                if(modeProperty.modetype.equals(String.valueOf(mode))){
                    temProperty = modeProperty;
                    break;
                }
            }
            // No entry for the mode means the value is silently not saved.
            if(temProperty == null){
                return;
            }
            // The hex integer part is saved as 8 binary digits, e.g. "6C" is 108, which gives
            // "1101100" and then "01101100"; recoveryModeData parses it back with radix 2.
            temProperty.temperatureInt = OperConstanByte.formatString(Integer.parseInt(data.sBoxStatus.temperatureInt, 16), 8);
            // The decimal bits are saved as a digit string, e.g. slots 0,1,0,1 become "0101".
            temProperty.temperatureDec = array2String(ConstantByte.C7_C4tempDecimal);
         
        }
    }
    
    /**
     * 保存除湿状态
     * @param condensation 除湿状态 1 打开，0 关闭
     */
    public static void saveCondensation(byte condensation){
        ConstantByte.C2condensation = condensation;
    }
    
    /**
     * 保存自动状态
     * @param Automatic 为1： 自动模式
     */
    public static void saveAutomatic(byte Automatic){
        
        // The flag is stored before runAutoMode runs; passing 0 clears only the flag and leaves
        // the speed, direction and cleaning bits as auto mode left them.
        ConstantByte.C1automatic = Automatic;
        if(Automatic == 1){
            runAutoMode();
        }
    }
    
    /**
     * 运行自动模式下状态
     */
    private static void runAutoMode() {
        
        // 风速    1-1：  1----菜单风速 ,  1-0: 00-自动 
        String bytestr = formatString(0, 2);
        // formatString(0, 2) gives "00", the speed bits that getSpeed reads as 0 when neither
        // H7StrongSpeed nor C0 is 1; C0 is not changed here.
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.D1_D0speed[i] = Byte.parseByte(String.valueOf(c));
        }

        // 送风方向(上下)  0  上下自动（开）
        ConstantByte.E1windVertical = 0;
        // Vertical swing is set to 0 and horizontal to 1, and these values are not copied into any
        // ModeProperty.
        ConstantByte.E0windHorizontal = 1;
        
        // 空气清洁 ，  01---单等离子（红灯）
        String aircleanStr = formatString(1, 2);
        // formatString(1, 2) gives "01", which getAirClean reads back as 1.
        char[] aircleanbytes = aircleanStr.toCharArray();
        for (int i = 0; i < aircleanbytes.length; i++) {
            char c = aircleanbytes[i];
            ConstantByte.F2_F1airclean[i] = Byte.parseByte(String.valueOf(c));
        }
    }

    /**
     * 保存强力状态
     * @param proControl 强力状态， 1：强力            0： 取消强力
     */
    public static void saveProControl(byte proControl){
        ConstantByte.D7proControl = proControl;
    }
    
    /**
     * 保存运行模式
     * @param mode 运行模式  "9"：自动模式
     */
    public static void saveSmartmode(String mode, ACDataPool data){
        // In this branch saveAutomatic has already run runAutoMode; D6_D4smartmode keeps its old
        // bits, and recoveryModeData is not called.
        if(mode.equals("9")){ // 代表要设定进入自动模式
            saveAutomatic((byte) 1);
            refreshUI();
        } else {
            // Automatic must be cleared so that getMode again decodes D6_D4smartmode for later
            // per-mode saves.
            saveAutomatic((byte) 0);
            if(mode.equals("4")){
                // Mode 4 is written as bits 101, and getMode reports both 100 and 101 as 4. The
                // entry searched for in recoveryModeData is modetype "4", as the savers use.
                mode = "5";
            }
            // The mode string is parsed as decimal and written as 3 binary digits, e.g. "2"
            // becomes "010" and "5" becomes "101".
            String bytestr = formatString(Integer.parseInt(mode), 3);
            char[] bytes = bytestr.toCharArray();
            for (int i = 0; i < bytes.length; i++) {
                char c = bytes[i];
                ConstantByte.D6_D4smartmode[i] = Byte.parseByte(String.valueOf(c));
            }
            
            // Any other mode string, including one passed as "5" by a caller, reaches
            // recoveryModeData as the modetype used by the savers.
            recoveryModeData(mode.equals("5") ? "4" : mode, data);
        }
    }
    
    /**
     * 恢复该模式下保存的温度、风速和风向
     * @param mode
     * @param data
     */
    public static void recoveryModeData(String mode, ACDataPool data){
        // Reverses the formats written by saveTemp2Mode, saveSpeed2Mode and
        // saveWindDirection2Mode. With an empty list the method does nothing: no bits change,
        // F6Electricity is kept and the UI is not refreshed.
        List<ModeProperty> modeProperties = data.sBoxStatus.modeProperties;
        ModeProperty temProperty = null; 
        if(modeProperties.size() > 0){
            for (ModeProperty modeProperty : modeProperties) {
                if(modeProperty.modetype.equals(String.valueOf(mode))){
                    temProperty = modeProperty;
                    break;
                }
            }
            // With a non-empty list but no matching entry, F6Electricity is still cleared for
            // every mode except "1" and the UI is refreshed, while the other control bits keep
            // their values.
            if(temProperty == null){
                if(!mode.equalsIgnoreCase("1")) {
                    ConstantByte.F6Electricity = 0;
                }
                refreshUI();
                return;
            }
            // Binary back to two uppercase hex digits, e.g. "01101100" is 108, which gives "6c",
            // then "6C"; formatString(String) pads a single digit such as "A" to "0A".
            data.sBoxStatus.temperatureInt = OperConstanByte.formatString(
                    Integer.toHexString(Integer.parseInt(temProperty.temperatureInt, 2)).toUpperCase());       // 将二进制的整数部分转换为两位十六进制字符串
            
            // One decimal digit goes into each slot; the stored string holds the four digits
            // written by saveTemp2Mode.
            String bytestr = temProperty.temperatureDec;        // 4位小数
            char[] bytes = bytestr.toCharArray();
            for (int i = 0; i < bytes.length; i++) {
                char c = bytes[i];
                ConstantByte.C7_C4tempDecimal[i] = Byte.parseByte(String.valueOf(c));
            }
            
            String speedStr = temProperty.windspeed;
            // Layout of windspeed: character 0 is H7StrongSpeed, character 1 is C0, and the rest
            // are the D1_D0speed bits, e.g. "0110" gives strong 0, C0 1 and speed bits 1,0; any
            // character other than '0' counts as 1.
            ConstantByte.H7StrongSpeed = speedStr.substring(0, 1).equals("0") ? (byte) 0 : (byte) 1;
            ConstantByte.C0 = speedStr.substring(1, 2).equals("0") ? (byte) 0 : (byte) 1;
            bytes = speedStr.substring(2).toCharArray();
            for (int i = 0; i < bytes.length; i++) {
                char c = bytes[i];
                ConstantByte.D1_D0speed[i] = Byte.parseByte(String.valueOf(c));
            }
            
            String winddirct = temProperty.winddirection;
            // Layout of winddirection: character 0 is vertical, the rest horizontal, e.g. "10"
            // turns vertical swing on and horizontal off.
            ConstantByte.E1windVertical = winddirct.substring(0, 1).equals("0") ? (byte) 0 : (byte) 1;
            ConstantByte.E0windHorizontal = winddirct.substring(1).equals("0") ? (byte) 0 : (byte) 1;
            
            // Only mode "1" keeps F6Electricity, the same rule as the missing-entry path above.
            if(!mode.equalsIgnoreCase("1")) {
                ConstantByte.F6Electricity = 0;
            }
            // The refresh comes after every control bit is restored, so the home page reads the
            // complete state.
            refreshUI();
            
        }
    }

    /**
     * Asks the application's home page to redraw from the current control bits.
     */
    private static void refreshUI() {
        ChiqAcApplication.get().refreshHomepageUI();
    }

    /**
     * Left-pads with zeros to at least two characters, e.g. "6" becomes "06"; longer strings pass
     * through unchanged.
     */
    private static String formatString(String value){
        String ret = String.format("%1$2s", value).replaceAll(" ", "0");
        return ret;
    }
    
    /**
     * 保存辅加热
     * @param ptc  辅加热 1：开启            0：关闭
     */
    public static void savePtc(byte ptc){
        // savePtc and saveElectricity write the same F6Electricity field, which recoveryModeData
        // also clears when the mode changes.
        ConstantByte.F6Electricity = ptc;
    }
    
    /**
     * 保存定时开启
     * 
     * @param settimeon 定时开启  1：开            0： 关
     */
    public static void saveSettimeon(byte settimeon){
        ConstantByte.D3settimeon = settimeon;
    }
    
    /**
     * 保存定时关闭
     * 
     * @param settimeoff 定时关闭  1：开            0： 关
     */
    public static void saveSettimeoff(byte settimeoff){
        ConstantByte.D2settimeoff = settimeoff;
    }
    
    /**
     * 保存风速
     * @param speed
     * @param data
     */
    public static void saveSpeed(String speed, ACDataPool data){
        
        // C0 is reset first, so only UI level "1" leaves it set; H7StrongSpeed is not touched, so
        // getSpeed keeps returning 5 while it is 1.
        ConstantByte.C0 = 0;
        
        // 将界面风速档转换为控制位的值
        if(speed.equals("4")){
            speed = "1";
        } else if(speed.equals("1")){
            speed = "2";
            ConstantByte.C0 = 1;
        }
        
        // Mapping traced against getSpeed: UI 4 becomes "01" and reads back 4; UI 1 becomes "10"
        // with C0 set and reads back 1; UI 2 gives "10" and 2, UI 3 gives "11" and 3, and UI 0
        // gives "00" and 0.
        String bytestr = formatString(Integer.parseInt(speed), 2);
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.D1_D0speed[i] = Byte.parseByte(String.valueOf(c));
        }
        
        // Persisting after the bits are written stores the new level for the current mode.
        saveSpeed2Mode(data);
        
    }
    
    /**
     * Builds the windspeed string that recoveryModeData splits, e.g. H7StrongSpeed 0, C0 1 and
     * speed bits 1,0 give "0110".
     */
    private static void saveSpeed2Mode(ACDataPool data) {
        List<ModeProperty> modeProperties = data.sBoxStatus.modeProperties;
        int mode = getMode();
        
        ModeProperty temProperty = null; 
        if(modeProperties.size() > 0){
            for (ModeProperty modeProperty : modeProperties) {
                if(modeProperty.modetype.equals(String.valueOf(mode))){
                    temProperty = modeProperty;
                    break;
                }
            }
            if(temProperty == null){
                return;
            }
             // Concatenating bytes writes their decimal digits, so values 0 and 1 produce one
             // character each.
             temProperty.windspeed = ConstantByte.H7StrongSpeed + "" + ConstantByte.C0 + array2String(ConstantByte.D1_D0speed);
            
        }
    }
    
    /**
     * 保存电源开关
     * 
     * @param controlpower
     *            电源开关
     */
    public static void saveControlpower(String controlpower){
        // Two binary digits: "0" gives "00", which getPower reports as on, while "1" gives "01"
        // and "3" gives "11", both reported as off.
        String bytestr = formatString(Integer.parseInt(controlpower), 2);
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.E7_E6controlpower[i] = Byte.parseByte(String.valueOf(c));
        }
    }
    
    /**
     * 保存加湿   1：加湿             0： 不加湿
     * 
     * @param humidification
     */
    public static void saveHumidification(byte humidification){
        ConstantByte.E5humidification = humidification;
    }
    
    
    /**
     * 保存空气浴
     * 
     * @param airbath
     *            空气浴选项  101:风干           010、100、001: 强、中、弱湿度
     */
    public static void saveAirbath(String airbath){
        // Parsed as decimal and written as 3 binary digits, e.g. "5" gives "101" and "2" gives
        // "010".
        String bytestr = formatString(Integer.parseInt(airbath), 3);
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.E4_E2airbath[i] = Byte.parseByte(String.valueOf(c));
        }
    }
    
    /**
     * 保存上下出风  1： 开            0：关
     * 
     * @param windVertical
     */
    public static void saveWindVertical(byte windVertical, ACDataPool data){
        // The bit is set before persisting, so the saved direction string includes the new value.
        ConstantByte.E1windVertical = windVertical;
        saveWindDirection2Mode(data);
    }
    
    /**
     * 保存左右出风  1： 开            0：关
     * 
     * @param windHorizontal
     */
    public static void saveWindHorizontal(byte windHorizontal, ACDataPool data){
        ConstantByte.E0windHorizontal = windHorizontal;
        saveWindDirection2Mode(data);
    }
    
    /**
     * Saves the two direction bits as a two-digit string, e.g. vertical 1 and horizontal 0 give
     * "10", for recoveryModeData to restore.
     */
    private static void saveWindDirection2Mode(ACDataPool data) {
        List<ModeProperty> modeProperties = data.sBoxStatus.modeProperties;
        int mode = getMode();
        
        ModeProperty temProperty = null; 
        if(modeProperties.size() > 0){
            for (ModeProperty modeProperty : modeProperties) {
                if(modeProperty.modetype.equals(String.valueOf(mode))){
                    temProperty = modeProperty;
                    break;
                }
            }
            if(temProperty == null){
                return;
            }
             // getWindDiretion returns the stored bytes as ints, so "" + forces string
             // concatenation instead of numeric addition.
             temProperty.winddirection = getWindDiretion("Ver") + "" + getWindDiretion("Hor") ;
            
        }
    }
    
    /**
     * 保存儿童锁  1：开启            0：关闭
     * @param ChildLock
     */
    public static void saveChildLock(byte ChildLock){
        ConstantByte.F7ChildLock = ChildLock;
    }
    
    /**
     *  保存电量统计  1：开            0： 关
     * @param Electricity
     */
    public static void saveElectricity(byte Electricity){
        ConstantByte.F6Electricity = Electricity;
    }
    
    /**
     * 保存外出  1：开            0：关
     * @param tempOut
     */
    public static void saveTempOut(byte tempOut){
        ConstantByte.F5tempOut = tempOut;
    }
    
    /**
     * 保存时间选择  1： 开            0：关
     * @param TimeSelecte
     */
    public static void saveTimeSelecte(byte TimeSelecte){
        ConstantByte.F4TimeSelecte = TimeSelecte;
    }
    
    /**
     * 保存睡眠  1： 开            0：关
     * @param sleep
     */
    public static void saveSleep(byte sleep){
        ConstantByte.F3sleep = sleep;
    }
    
    /**
     * 保存空气清洁  0---关  1----单等离子   2---双等离子
     * @param airclean
     */
    public static void saveAirclean(String airclean){
        // "2" gives "10" and "1" gives "01", which getAirClean maps back to 2 and 1.
        String bytestr = formatString(Integer.parseInt(airclean), 2);
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.F2_F1airclean[i] = Byte.parseByte(String.valueOf(c));
        }
    }
   
    /**
     * 保存换气   1：打开
     * @param aeration
     */
    public static void saveAeration(byte aeration){
        ConstantByte.F0aeration = aeration;
    }
    
    /**
     *  保存符号位   0--正 1--负
     * @param sign
     */
    public static void saveSign(byte sign){
        ConstantByte.G7sign = sign;
    }
    
    /**
     * 保存室内温度
     * 
     * @param tempIndoor
     */
    public static void saveTempIndoor(String tempIndoor){
        // Six binary digits hold 0 to 63, e.g. "25" gives "11001", then "011001"; the sign is kept
        // apart in G7sign.
        String bytestr = formatString(Integer.parseInt(tempIndoor), 6);
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.G5_G0TempIndoor[i] = Byte.parseByte(String.valueOf(c));
        }
    }
    
    
    /**
     * 保存强力档
     * 
     * @param strongSpeed
     *            强力档
     */
    public static void saveStrongSpeed(byte strongSpeed, ACDataPool data){
        // C0 is cleared so that getSpeed decides from H7StrongSpeed and the D1_D0speed bits; the
        // new state is then copied into the current mode's entry.
        ConstantByte.H7StrongSpeed = strongSpeed;
        ConstantByte.C0 = 0;
        saveSpeed2Mode(data);
    }
    
    /**
     * 保存视图显示  1：二维显示         0： 三维显示
     * 
     * @param view
     *            视图显示方式
     */
    public static void saveView(byte view){
        
        ConstantByte.H5View = view;
    }
    
    /**
     * 保存开时间的时
     * 
     * @param timeonhour
     */
    public static void saveTimeOnHour(String timeonhour){
        // Manual zero padding to 5 digits, e.g. "9" gives "1001" and then "01001"; hours 0 to 23
        // fit in 5 digits.
        String bytestr = Integer.toBinaryString(Integer.parseInt(timeonhour));
        if(bytestr.length() < 5) {
            String str = "00000";
            str = str.substring(0, 5 - bytestr.length());
            bytestr = str + bytestr;
        }
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.H4_H0timeOnHour[i] = Byte.parseByte(String.valueOf(c));
        }
    }
    
    /**
     * 保存开时间的分
     * 
     * @param timeonminute
     */
    public static void saveTimeOnminute(String timeonminute){
        // Same padding to 6 digits, e.g. "7" gives "111" and then "000111"; minutes 0 to 59 fit in
        // 6 digits.
        String bytestr = Integer.toBinaryString(Integer.parseInt(timeonminute));
        if(bytestr.length() < 6) {
            String str = "000000";
            str = str.substring(0, 6 - bytestr.length());
            bytestr = str + bytestr;
        }
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.K5_K0timeonminute[i] = Byte.parseByte(String.valueOf(c));
        }
    }
    
    /**
     * 保存关时间的时
     * 
     * @param timeoffhour
     */
    public static void saveTimeoffhour(String timeoffhour){
        // Off-timer hour, stored with the 5-digit padding used for the on-timer hour.
        String bytestr = Integer.toBinaryString(Integer.parseInt(timeoffhour));
        if(bytestr.length() < 5) {
            String str = "00000";
            str = str.substring(0, 5 - bytestr.length());
            bytestr = str + bytestr;
        }
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.J4_J0timeoffhour[i] = Byte.parseByte(String.valueOf(c));
        }
    }
    
    /**
     * 保存关时间的分
     * 
     * @param timeoffminute
     */
    public static void saveTimeoffminute(String timeoffminute){
        // Off-timer minute, stored with the 6-digit padding used for the on-timer minute.
        String bytestr = Integer.toBinaryString(Integer.parseInt(timeoffminute));
        if(bytestr.length() < 6) {
            String str = "000000";
            str = str.substring(0, 6 - bytestr.length());
            bytestr = str + bytestr;
        }
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.I5_I0timeoffminute[i] = Byte.parseByte(String.valueOf(c));
        }
    }
    
    /**
     * 保存现在的时间的时
     * 
     * @param timehour
     */
    public static void saveTimehour(String timehour){
        // Current clock hour; getBaseData reads these bits back as the reference time for the
        // timer countdowns.
        String bytestr = Integer.toBinaryString(Integer.parseInt(timehour));
        if(bytestr.length() < 5) {
            String str = "00000";
            str = str.substring(0, 5 - bytestr.length());
            bytestr = str + bytestr;
        }
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.M4_M0timehour[i] = Byte.parseByte(String.valueOf(c));
        }
    }
    
    
    /**
     * 保存现在时间的分
     * 
     * @param timeminute
     */
    public static void saveTimeminute(String timeminute){
        // Current clock minute, padded to 6 digits like the timer minutes.
        String bytestr = Integer.toBinaryString(Integer.parseInt(timeminute));
        if(bytestr.length() < 6) {
            String str = "000000";
            str = str.substring(0, 6 - bytestr.length());
            bytestr = str + bytestr;
        }
        char[] bytes = bytestr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c = bytes[i];
            ConstantByte.L5_L0timeminute[i] = Byte.parseByte(String.valueOf(c));
        }
        
        // 因为要设置了时间，所以时间设置要开放
        ConstantByte.F4TimeSelecte = 1;
    }
    
    /**
     * 保存定时开、关机状态
     * 
     * @param type ：on----开机的  ；  off----关机的
     * @param onoff ：1：开            0：关
     */
    public static void saveTimeOnStatus(String type, int onoff){
        // A type other than "on" or "off" changes no timer flag but still recomputes F4TimeSelecte
        // below.
        if(type.equals("on")){
            ConstantByte.D3settimeon = (byte) onoff;
        } else if (type.equals("off")){
            ConstantByte.D2settimeoff = (byte) onoff;
            if(ConstantByte.D2settimeoff == 1){         // 如果是关机定时打开的话，就把当前时间设置为关机时间
                    
                    // Enabling the off timer records the device's local hour and minute, read with
                    // the deprecated Date getters, as the off time.
                    Date date = new Date();
                    saveTimeoffhour(String.valueOf(date.getHours()));
                    saveTimeoffminute(String.valueOf(date.getMinutes()));
            }
        }
        
        // Time selection stays on while either timer flag is 1 and turns off only when both are 0.
        if(ConstantByte.D3settimeon == 0 && ConstantByte.D2settimeoff == 0){
            ConstantByte.F4TimeSelecte = 0;
        } else {
            ConstantByte.F4TimeSelecte = 1;
        }
        
    }
    
    /**
     * 整数num转成二进制字符串，并且给其按照formartNo位补0.
     * @param num 要转换的整数
     * @param formartNo 字符串位数
     * @return
     */
    private static String formatString(int num, int formartNo){
        // Pads the binary string with zeros to formartNo characters, e.g. (3, 4) gives "11",
        // padded to "0011"; longer results are not cut, and a negative num yields 32 digits.
        String ret = String.format("%1$" + formartNo + "s", Integer.toBinaryString(num)).replaceAll(" ", "0");
        return ret;
    }
    
    /**
     * 读取电源开关 的值
     * 
     * @return 1-开机，0-关机
     */
    public static int getPower(){
        
        // Returns 1 only when the power bits read "00"; "01", "10" and "11" all return 0.
        String power = array2String(ConstantByte.E7_E6controlpower);
        if(!power.equals("11") && power.equals("00")){
            return 1;
        } else {
            return 0;
        }
    }
    
    /**
     * 读取上下左右出风方向
     * 
     * @param type
     *            : Ver---上下；Hor---左右
     * @return Ver---1--上下出风打开的；Hor---1---左右出风打开的
     */
    public static int getWindDiretion(String type){
        // An unknown type returns 0.
        int value = 0;
        if(type.equals("Ver")){
            value = ConstantByte.E1windVertical;
        } else if (type.equals("Hor")){
            value = ConstantByte.E0windHorizontal;
        }
        
        return value;
        
    }
    
    /**
     * 读取睡眠是否打开的
     * 
     * @return 1--打开；0---关闭
     */
    public static int getSleep(){
        return ConstantByte.F3sleep;
    }
    
    /**
     * 读取空气清洁的状态
     * 
     * @return 0---关;1----单等离子;2---双等离子
     */
    public static int getAirClean(){
        // "01" maps to 1 and "10" maps to 2; "00", "11" and any other string map to 0.
        int value = 0;
        String air = array2String(ConstantByte.F2_F1airclean);
        if(!air.equals("00")){
            if(air.equals("01")){
                value = 1;
            } else if (air.equals("10")){
                value = 2;
            }
        }
        return value;
    }
    
    /**
     * 读取辅助加热状态
     * 
     * @return 0---关
     */
    public static int getElectricity(){
        return ConstantByte.F6Electricity;
    }
    
    /**
     * 读取风速档
     * 
     * @return 0:关闭；1:自动；2:1档风；3:2档风；4:3档风
     */
    public static int getSpeed(){
        // Priority order: H7StrongSpeed 1 gives 5, then C0 1 gives 1, and only after that are the
        // two speed bits decoded.
        int speed = 1;
        if(ConstantByte.H7StrongSpeed == 1){
            speed = 5;
        } else {
            if(ConstantByte.C0 == 1){
                speed = 1;
            } else {
                String air = array2String(ConstantByte.D1_D0speed);
                if(air.equals("00")){
                    speed = 0;
                } else if (air.equals("01")){
                    speed = 4; 
                } else if (air.equals("10")){
                    speed = 2; 
                } else if (air.equals("11")){
                    speed = 3; 
                }
            }
        }
        return speed;
    }
    
    /**
     * 读取是否是自动模式
     * @return 1--自动模式   ，   0--其他模式
     */
    public static int getAutoMode(){
        // Any value of C1automatic other than 1 counts as not automatic.
        if(ConstantByte.C1automatic != 1){
            return 0;
        } else {
            return 1;
        }
    }
    
    /**
     * 获取运行模式
     * @return 1 --制冷，   2--制热， 3---除湿， 4--通风，0---其他模式
     */
    public static int getMode(){
        int value = 0;
        // While automatic mode is on the mode bits are ignored and 0 is returned.
        if(ConstantByte.C1automatic != 1){
            String air = array2String(ConstantByte.D6_D4smartmode);
            if(air.equals("001")){
                value = 1;
            } else if (air.equals("010")){
                value = 2;
            } else if (air.equals("011")){
                value = 3;
            } else if (air.equals("100")){
                // Both "100" and "101" report 4, so a mode written as 4 (bits 101) reads back as
                // 4; "000", "110" and "111" give 0.
                value = 4;
            } else if (air.equals("101")){
                value = 4;
            }
        }
        return value;
    }
    
    /**
     * 获取当前的温度
     * 
     * @return 当前温度
     */
    public static float getTemp(ACDataPool data){
        // 0x6C is 108, the hex value that maps to 16 degrees.
        int i = Integer.parseInt("6C", 16);
        int tempInt = Integer.parseInt(data.sBoxStatus.temperatureInt, 16);
        int inttemp = tempInt - i + 16;
        
        // 获取小数部分的温度
        int j = Integer.parseInt(array2String(ConstantByte.C7_C4tempDecimal), 2);
        
        // Example: temperatureInt "6E" is 110, giving 110 - 108 + 16 = 18, and decimal bits "0101"
        // add 0.5, so 18.5 is returned.
        return (float) (inttemp + 0.1*j);
    }
    
    /**
     * 获取开关机定时的状态
     * 
     * @param type ：on----开机的  ；  off----关机的
     * @return
     */
    public static int getTimeOnStatus(String type){
        // An unknown type returns 0.
        int onoff = 0;
        if(type.equals("on")){
           onoff = ConstantByte.D3settimeon;
        } else if (type.equals("off")){
            onoff = ConstantByte.D2settimeoff;
        }
        return onoff;
    }
    
    /**
     * 获取已设定开关机定时的分钟数
     * @param type ：on----开机的  ；  off----关机的 
     * @return
     */
    public static int getTimesOnSetMinute(String type){
        int min = 0;
        
        // Today's date at the stored clock hour and minute; the seconds and milliseconds come from
        // the moment of creation.
        final Date baseDate = getBaseData();
        
        if(type.equals("on")){
            Date timeOnDate = getTimeOnData();
            // A timer time earlier than the clock time means the next day, e.g. clock 22:30 and
            // on-time 06:15 become 06:15 tomorrow, 465 minutes ahead; lenient Date rolls hour 30
            // into the next day.
            if (timeOnDate.before(baseDate)) {
                /* 小于当前时间，则要+24小时 */
                timeOnDate.setHours(timeOnDate.getHours() + 24);
            }

            // Integer division drops any leftover seconds; both dates come from separate new
            // Date() calls, so their seconds can differ slightly.
            min = (int) ((timeOnDate.getTime() - baseDate.getTime())/(60*1000));
        } else if (type.equals("off")){
            Date timeOffDate = getTimeOffData();
            if (timeOffDate.before(baseDate)) {
                /* 小于当前时间，则要+24小时 */
                timeOffDate.setHours(timeOffDate.getHours() + 24);
            }

            // Computed the same way as the on-timer minutes, using the off-time bits.
            min = (int) ((timeOffDate.getTime() - baseDate.getTime())/(60*1000));
        }
        return min;
    }
    
    /**
     * 获取当前时间
     */
    private static Date getBaseData(){
        // Hour bits are parsed as binary, e.g. "01001" is 9; setHours and setMinutes leave the
        // date, seconds and milliseconds of now unchanged.
        final Date baseDate = new Date();
        int hours = Integer.parseInt(array2String(ConstantByte.M4_M0timehour), 2);
        baseDate.setHours(hours);
        int minute = Integer.parseInt(array2String(ConstantByte.L5_L0timeminute), 2);
        baseDate.setMinutes(minute);
        return baseDate;
    }
    
    /**
     * 获取开机时间
     */
    private static Date getTimeOnData(){
        // Built like getBaseData but from the on-timer hour and minute bits.
        final Date baseDate = new Date();
        int hours = Integer.parseInt(array2String(ConstantByte.H4_H0timeOnHour), 2);
        baseDate.setHours(hours);
        int minute = Integer.parseInt(array2String(ConstantByte.K5_K0timeonminute), 2);
        baseDate.setMinutes(minute);
        return baseDate;
    }
    
    /**
     * 获取关机时间
     */
    private static Date getTimeOffData(){
        // Built like getBaseData but from the off-timer hour and minute bits.
        final Date baseDate = new Date();
        int hours = Integer.parseInt(array2String(ConstantByte.J4_J0timeoffhour), 2);
        baseDate.setHours(hours);
        int minute = Integer.parseInt(array2String(ConstantByte.I5_I0timeoffminute), 2);
        baseDate.setMinutes(minute);
        return baseDate;
    }
    
    /**
     * Joins each byte's decimal form in array order, so slots 0,1,1 give "011", the bit string
     * that the getters compare and parse.
     */
    private static String array2String(byte[] array){
        String string = "";
        for (byte b : array) {
            string += b;
        }
        return string;
    }
}

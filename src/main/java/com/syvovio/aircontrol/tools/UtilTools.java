/*
 * Collects static helpers shared across the app: phone-number checks, screen density, checks of
 * the work mode held in ACHandling.currentWorkModel4Mobile, colored HTML text, device-type parsing
 * from a version string, countdown timing, hex packing of times and serial-number checks. The
 * timing helpers chain together: getDateSetTime turns an hour and minute into the next future
 * Date, getHourMinuteSeconds splits the gap to that Date into a TimingBean, and constuctHex can
 * encode hour, minute and second as one hex string. No state is kept here; the mode checks only
 * read a static field that lives in ACHandling.
 */
package com.syvovio.aircontrol.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.model.TimingBean;
import com.syvovio.aircontrol.list.ACHandling;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilTools {

    /**
     * 详细：验证手机号码
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNo(String mobiles) {
        // Accepts exactly eleven digits: a two-digit prefix of 13, 14, 15, 17 or 18 followed by
        // eight more digits. The anchors reject partial matches, so "13800138000" matches but the
        // ten-digit "1380013800" does not.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(14[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 得到屏幕密度
     *
     * @param activity
     * @return
     */
    public static float getScreenDensity(Activity activity) {
        // A fresh DisplayMetrics is filled from the activity's default display. Density is the
        // scale factor against a 160 dpi baseline, so a 320 dpi screen gives 2.0.
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);  //将当前窗口的一些信息放在DisplayMetrics类中

        return dm.density;
    }

    /**
     * 判断当前是远程设备，未登录
     *
     * @return
     */
    public static boolean isRemoteMode() {
        // Compares by identity against the shared mode field, which is set elsewhere. If that
        // field holds null, this check and the other two mode checks all return false.
        if (ACHandling.currentWorkModel4Mobile == AcWorkModel.Remote) {
            return true;
        }
        return false;
    }

    public static CharSequence getRedLableTextView(CharSequence content) {

        // The content is inserted unescaped, so Html.fromHtml also parses any markup characters
        // inside it along with the red font tag.
        String s = "<font color=red >" + content + "</font>";


        CharSequence charSequence = Html.fromHtml("" + s);

        return charSequence;
    }

    public static CharSequence getYellowleTextView(CharSequence message) {
        // Works the same way as the red variant, with yellow as the font color.
        String s = "<font color=yellow >" + message + "</font>";


        CharSequence charSequence = Html.fromHtml("" + s);

        return charSequence;
    }

    /**
     * 判断当前状态是网络模式，登录online
     *
     * @return
     */
    public static boolean isSTAMode() {
        if (ACHandling.currentWorkModel4Mobile == AcWorkModel.Net) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前状态是本地模式
     *
     * @return
     */
    public static boolean isLocalMode() {
        if (ACHandling.currentWorkModel4Mobile == AcWorkModel.Local) {
            return true;
        }
        return false;
    }

    /**
     * 解析出是属于哪个类型的设备，根据版本号
     *
     * @param acSocVersion
     * @return
     */
    private static AcType getDeviceType(String acSocVersion) {
        // PB is the fallback. It is returned for empty or null input, for strings that match no
        // key and whenever parsing fails, because every exception is caught and leaves deviceType
        // unchanged. The contains checks run in order, so a string holding both "KC1" and "PB"
        // yields KZ_BOX.
        AcType deviceType = AcType.PB;
        try {
            if (!TextUtils.isEmpty(acSocVersion)) {

                // 判断是属于哪个key的
                if (acSocVersion.contains("KC1")) {
                    // 空净智能箱
                    deviceType = AcType.KZ_BOX;
                } else if (acSocVersion.contains("Q1D")) {
                    deviceType = AcType.Q1D;
                } else if (acSocVersion.contains("QC")) {
                    deviceType = AcType.QC;

                } else if (acSocVersion.contains("Q1V")) {
                    // Characters at indices 4 and 5 are read as a decimal number. If they are
                    // "37", the count is below 50 and gives Q1V_gua; "62" gives Q1V_gui. A string
                    // shorter than six characters throws StringIndexOutOfBoundsException, which
                    // the outer catch absorbs, so the result is PB.
                    String num = acSocVersion.substring(4, 6);
                    try {
                        // 判断在哪个区间 50，寡妇档，wifi！pm2.5显示
                        // 50以上的是拉筒档 ！wifi pm2.5显示
                        int count = Integer.parseInt(num);
                        if (count < 50) {
                            deviceType = AcType.Q1V_gua;
                        } else {
                            deviceType = AcType.Q1V_gui;
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else if (acSocVersion.contains("PB")) {

                    // Uses the same split at 50, but here the low range maps to QC and the high
                    // range keeps PB.
                    String num = acSocVersion.substring(4, 6);
                    acSocVersion.substring(6, 7);

                    try {
                        // 判断在哪个区间 50，寡妇档，wifi！pm2.5显示
                        // 50以上的是拉筒档 ！wifi pm2.5显示
                        int count = Integer.parseInt(num);
                        if (count < 50) {
                            // 寡妇档
                            deviceType = AcType.QC;
                        } else {
                            // 拉筒档
                            deviceType = AcType.PB;
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else if (acSocVersion.contains("Q1B")) {

                    // Uses the same split at 50, with Q1B_GUA below 50 and Q1B_GUI from 50 upward.
                    String num = acSocVersion.substring(4, 6);
                    acSocVersion.substring(6, 7);

                    try {
                        // 判断在哪个区间 50，寡妇档，wifi！pm2.5显示
                        // 50以上的是拉筒档 ！wifi pm2.5显示
                        int count = Integer.parseInt(num);
                        if (count < 50) {
                            // 寡妇档
                            deviceType = AcType.Q1B_GUA;
                        } else {
                            // 拉筒档
                            deviceType = AcType.Q1B_GUI;
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else if (acSocVersion.contains("Q1L")) {

                    // Maps the same way as the PB branch: QC below 50 and PB from 50 upward.
                    String num = acSocVersion.substring(4, 6);
                    acSocVersion.substring(6, 7);

                    try {

                        // 判断在哪个区间 50，空净
                        // 50以上的是全球
                        int count = Integer.parseInt(num);
                        if (count < 50) {
                            // 空净
                            deviceType = AcType.QC;
                        } else {
                            // 全球
                            deviceType = AcType.PB;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    // 默认给全球类型speed
                    deviceType = AcType.PB;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceType;

    }

    public static void getDistance(Context con, Handler handler) {

        // Distance.init runs before Distance.get so that the shared instance has a Context, and
        // the handler is attached before isInRange starts the check.
        Distance.init(con);// init方法中传入Context对象

        Distance distance = Distance.get();

        distance.setHandler(handler);
        distance.isInRange();
    }

    public static void point2City(GeoPoint point, String key) {
    }


    /**
     * 获得对应时间的日期
     *
     * @param hourSet
     * @param minuteSet
     * @return
     */
    public static Date getDateSetTime(int hourSet, int minuteSet) {
        // Builds a Date at hourSet:minuteSet and moves it one day ahead when that time is not
        // later than now. At 14:30, both (15,0) and (14,45) stay today, while (14,30), (14,10) and
        // (9,0) move to tomorrow. Seconds and milliseconds are kept from the current moment rather
        // than zeroed.
        Calendar calendar = Calendar.getInstance();
        Date dateSet = new Date();
        if (hourSet >= calendar.get(Calendar.HOUR_OF_DAY)) {
            if (hourSet == calendar.get(Calendar.HOUR_OF_DAY)) {
                if (minuteSet > calendar.get(Calendar.MINUTE)) {
                    dateSet.setHours(hourSet);
                    dateSet.setMinutes(minuteSet);
                } else {
                    // 第二天
                    dateSet.setHours(hourSet);
                    dateSet.setMinutes(minuteSet);
                    // Date.setDate is lenient, so adding one day on the last day of a month rolls
                    // over into the next month or year.
                    dateSet.setDate(dateSet.getDate() + 1);
                }

            } else {
                dateSet.setHours(hourSet);
                dateSet.setMinutes(minuteSet);

            }

        } else {
            // 第二天
            dateSet.setHours(hourSet);
            dateSet.setMinutes(minuteSet);
            dateSet.setDate(dateSet.getDate() + 1);
        }

        return dateSet;
    }


    /**
     * 获得与当前时间的差值
     *
     * @param dateset
     * @return
     */
    public static TimingBean getHourMinuteSeconds(Date dateset) {
        TimingBean diffTime = new TimingBean();

        long timeSet = dateset.getTime();
        Date date = new Date();

        long timeNow = date.getTime();
        // Converts the gap to whole seconds. For example, 1 h 5 min 7 s ahead gives 3907. The
        // split below assumes the gap is not negative, so a past Date yields negative fields.
        int timediff = (int) (timeSet - timeNow) / 1000; // 化为秒为单位
        int temHour = 0;
        int temMinute = 0;
        int temSeconds = 0;
        if (timediff / 3600 > 0) {
            temHour = timediff / 3600;
            // For 3907, the hour is 3907/3600 = 1, the minute is (3907-3600)/60 = 5, and the
            // seconds are 3907-3600-300 = 7. When the minute is 0, the else branch gives the same
            // arithmetic.
            temMinute = (timediff - temHour * 60 * 60) / 60;
            if (temMinute > 0) {
                temSeconds = timediff - temHour * 60 * 60 - temMinute * 60;
            } else {
                temSeconds = timediff - temHour * 60 * 60;
            }

        } else {
            temMinute = timediff / 60;
            if (temMinute > 0) {
                temSeconds = timediff - temMinute * 60;
            } else {
                temSeconds = timediff;
            }

        }
        diffTime.setHour(temHour);
        diffTime.setMinute(temMinute);
        diffTime.setSeconds(temSeconds);

        return diffTime;
    }


    /**
     * 构建时、分、秒的十六进制字符串
     *
     * @param hour,minute,seconds
     * @return
     */
    public static String constuctHex(int hour, int minute, int seconds) {
        // Each part becomes lowercase hex, padded to two characters. (1, 30, 5) gives
        // "01"+"1e"+"05" = "011e05". A value above 255 produces more than two digits and makes the
        // result longer.
        String hourString = Integer.toHexString(hour);
        if (hourString.length() < 2) {
            hourString = "0" + hourString;
        }
        String minuteString = Integer.toHexString(minute);
        if (minuteString.length() < 2) {
            minuteString = "0" + minuteString;
        }
        String secondsString = Integer.toHexString(seconds);
        if (secondsString.length() < 2) {
            secondsString = "0" + secondsString;
        }
        String beforString = hourString + minuteString + secondsString;
        return beforString;
    }


    /**
     * 是不是属于产品的SNID,这里可以加上所有产品的物料号
     *
     * @param snID
     * @return
     */
    public static boolean IsAirCleaner(String snID) {
        // Accepts any serial that starts with APTEST. Otherwise, the serial must be longer than
        // ten characters, and its seven characters at indices 3 to 9 must equal one of the five
        // material codes in UsedConstants. Null or empty input is rejected.
        boolean isVaild = false;
        if (!TextUtils.isEmpty(snID)) {
            // 测试用的产品编号
            if (snID.startsWith("APTEST")) {
                isVaild = true;
            } else {
                if (snID.length() > 10) {
                    String materialCode = snID.substring(3, 10);
                    if (TextUtils.equals(materialCode, UsedConstants.B2MCode) || TextUtils.equals(materialCode, UsedConstants.E2MCode) || TextUtils.equals(materialCode, UsedConstants.B2M_300F_Code) || TextUtils.equals(materialCode, UsedConstants.B2NCode) || TextUtils.equals(materialCode, UsedConstants.E2MHCode)) {
                        isVaild = true;
                    }
                }

            }
        }
        return isVaild;
    }

}

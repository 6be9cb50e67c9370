/*
 * Mirrors one air conditioner into the shared dataPool and forwards control calls to it; the unit
 * is found among the IPP devices by a case-insensitive UUID match. init runs on poolThreads, binds
 * mCurrentDevice, fills dataPool through getDataFromIPP and then posts AC_ALL_STATUS_CALL_BACK to
 * mHandler. After that, updateIppReportStatus applies single reported events to dataPool and posts
 * AC_IPP_REPORT_STATUS_CALL_BACK. Setters write to mCurrentDevice only while it is bound, so calls
 * made before init finds the device or after clear() do nothing; several setters also copy the
 * value into dataPool. Static helpers turn the device's hex-packed clock values and second counts
 * into displayable times.
 */
package com.syvovio.aircontrol.list;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.model.ResponseAcBaseInfo;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.UtilTools;
import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 空调本地操作处理类，通过本地IPP设备实例读取状态并发送控制命令。
 */
public class ACLocalHandling extends ACHandling {
    /**
     * Bound by init to the IPP air conditioner whose UUID matches mControlAcsn, and reset to null
     * by clear(). Every setter and reader checks it first, so they do nothing until the next init
     * finds the device.
     */
    protected IppAirConditionner mCurrentDevice; // 当前操作的空调实例

    /**
     * Starts true. A successful setDynamicArea sets it false; the next init run then skips its
     * device read and sets it back to true. So one refresh is skipped, however many successful
     * calls came before it.
     */
    private boolean isUpdateMainUI = true;
    private String tempdevicetype = "";
    /**
     * UUID of the controlled unit, compared case-insensitively with each IPP device's getUUID().
     * init uses this field, not its own parameter.
     */
    protected String mControlAcsn;

    /**
     * 构造函数。
     */
    public ACLocalHandling(String acsn) {
        // Only stores the serial; nothing is looked up until init runs.
        mControlAcsn = acsn;
    }

    /**
     * 初始化数据：在IPP设备列表中找到当前空调，读取其最新状态并通知界面。
     */
    @Override
    public void init(String acsn) {
        // Runs the lookup on poolThreads so the binder and device reads stay off the caller's
        // thread; once the pool is shut down the call does nothing. The acsn parameter is not
        // used: matching relies on the serial given to the constructor.
        if (!poolThreads.isShutdown()) {
            poolThreads.submit(new Runnable() {
                @Override
                public void run() {
                    // Without a serial there is nothing to match, so dataPool and mHandler are
                    // left untouched.
                    if (TextUtils.isEmpty(mControlAcsn)) {
                        return;
                    }

                    // 如果设备正在被修改,则不用初始化
                    if (!isUpdateMainUI) {
                        isUpdateMainUI = true;
                        return ;
                    }

                    // Scans every entry, not just the first match. If two air conditioners report
                    // the same UUID, each is bound and read in turn, the last one stays in
                    // mCurrentDevice, and the callback is posted once per match. A null or empty
                    // list leaves the previous binding in place.
                    List<IppDevice> list = ChiqAcApplication.get().mBinder.getIppDevices();
                    if (list != null && list.size() > 0) {
                        for (IppDevice dev : list) {
                            if (dev instanceof IppAirConditionner) {
                                IppAirConditionner ac = (IppAirConditionner) dev;
                                String uuid = ac.getUUID();
                                if (!TextUtils.isEmpty(uuid)
                                        && uuid.equalsIgnoreCase(mControlAcsn)) {
                                    mCurrentDevice = ac;
                                    // Identity fields are filled before getDataFromIPP because
                                    // that method reads AcSn and AcNickName to choose the timer
                                    // and temperature conversions.
                                    dataPool.AcSn = mControlAcsn;
                                    dataPool.AcDevId = ac.getDeviceID();
                                    dataPool.AcNickName = ac.mName;
                                    // DeviceType is derived from the serial itself and
                                    // AcCurrentType from that string; getInstanceDeviceType later
                                    // returns AcCurrentType.
                                    dataPool.DeviceType = getDeviceTypeFromSn(mControlAcsn);
                                    dataPool.AcCurrentType = getDeviceType(dataPool.DeviceType);
                                    dataPool.onlineLowPowerMode=ac.getConnectedLowConsumptionMode();
                                    getDataFromIPP();
                                    // Posted only after getDataFromIPP has filled dataPool and set
                                    // dataPool.initialized, so the handler sees a complete
                                    // snapshot.
                                    Message msg = Message.obtain();
                                    msg.what = OperationType.AC_ALL_STATUS_CALL_BACK;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * 更新AC在线状态到主界面。
     *
     * @param sn     空调SN号
     * @param event  事件
     * @param value  事件对应的值
     */
    @Override
    public void updateListForIppReportState(String sn, int event, int value) {
        // Only event 1322, the code that updateIppReportStatus stores as onlineLowPowerMode, is
        // forwarded for the list view; every other event is ignored here.
        if (event == 1322) {
            ChiqAcApplication.get().mAcOperation.updateOnlineNet(sn, value);
        }
    }

    /**
     * 更新AC状态到datapool，并通知AC控制界面刷新。
     *
     * @param event  事件
     * @param value  事件对应的值
     */
    @Override
    public void updateIppReportStatus(int event, int value, String value2) {
        // Set only by the 1368 branch, which already notifies the UI through
        // AC_IPP_GET_SMART_MODE. Every other event, including unknown ones that fall to default,
        // ends with an AC_IPP_REPORT_STATUS_CALL_BACK.
        boolean isSendMessage = false;
        switch (event) {
            case 1:
                dataPool.AcPower = value;
                break;
            case 1281:
                dataPool.AcSmart = value;
                break;
            case 1282:
                // Reported in tenths of a degree: 245 becomes 24.5.
                dataPool.temperature = value / 10.0F;
                break;
            case 1283:
                dataPool.AcCurrentRunModel = getCurrentRunModel(value);
                break;
            case 1284:
                dataPool.windSpeed = value;
                break;
            case 1285:
                dataPool.horizontalWind = value;
                break;
            case 1286:
                dataPool.verticalWind = value;
                break;
            case 1287:
                dataPool.airfresh = value;
                break;
            case 1288:
                dataPool.sleep = value;
                break;
            case 1289:
                dataPool.electricalHeating = value;
                break;
            case 1291:
                dataPool.timingOn = value;
                break;
            case 1292:
                // Q2L/Q2C 及名称含G的设备上报的是剩余秒数，换算成到点时间
                dataPool.timingOnSetting = String.valueOf(value);
                if (getDeviceTypeFromSn(dataPool.AcSn).contains("Q2L") || getDeviceTypeFromSn(dataPool.AcSn).contains("Q2C")) {
                    dataPool.timingOnSetting = getTimingTime2(String.valueOf(dataPool.timingOnSetting));
                } else if (dataPool.AcNickName != null) {
                    if (dataPool.AcNickName.contains("G") || dataPool.AcNickName.contains("g")) {
                        dataPool.timingOnSetting = getTimingTime2(String.valueOf(dataPool.timingOnSetting));
                    }
                }
                break;
            case 1293:
                dataPool.timingOff = value;

                break;
            case 1294:
                // Q2L/Q2C 及名称含G的设备上报的是剩余秒数，换算成到点时间
                dataPool.timingOffSetting = String.valueOf(value);
                if (getDeviceTypeFromSn(dataPool.AcSn).contains("Q2L") || getDeviceTypeFromSn(dataPool.AcSn).contains("Q2C")) {
                    // Unlike the power-on branch, the AC_Q2L_SK_35G type keeps the raw number here
                    // instead of a converted clock time.
                    if (AcCode.AC_Q2L_SK_35G_type.equals(getDeviceTypeFromSn(dataPool.AcSn))) {
                        dataPool.timingOffSetting = String.valueOf(value);
                    } else {
                        dataPool.timingOffSetting = getTimingTime2(String.valueOf(dataPool.timingOffSetting));
                    }
                } else if (dataPool.AcNickName != null) {
                    if (dataPool.AcNickName.contains("G") || dataPool.AcNickName.contains("g")) {
                        dataPool.timingOffSetting = getTimingTime2(String.valueOf(dataPool.timingOffSetting));
                    }
                }
                break;
            case 1295:
                dataPool.windForHumanButton = value;
                break;
            case 1296:
            {
                // Values above 32767 are offset by 65535 and then lowered by 0.1, with no division
                // by ten as in the positive case. So 235 gives 23.5, while 65530 gives -5 - 0.1 =
                // -5.1.
                dataPool.temperatureIndoor = value / 10.0F;
                if (value > 32767) {
                    dataPool.temperatureIndoor = (value - 65535) * 1.0f / 1 - 0.1f;
                }
                Log.e("室内温度", "" + dataPool.temperatureIndoor);
            }
            break;
            case 1300:
                dataPool.humidityIndoor = value;
                break;
            case 1302:
                dataPool.airquality = value;
                break;
            case 1304: {
                // Positive readings are in tenths. Above 32767 the formula depends on the type
                // held by mAcOperation, not on dataPool: for Q1L, 65530 gives -0.5 - 0.1 = -0.6;
                // for other types, 65530 gives -5 / 0.9, about -5.56.
                dataPool.temperatureOutdoor = value / 10.0F;
                if (value > 32767) {
                    if (ChiqAcApplication.get().mAcOperation.getDeviceType() == AcType.Q1L) {
                        dataPool.temperatureOutdoor = (value - 65535) / 10f - 0.1f;
                    } else {
                        dataPool.temperatureOutdoor = (value - 65535) * 1.0f / 0.9f;
                    }
                }
            }
            break;
            case 1312:
                dataPool.lightSensation = value;
                break;
            case 1322:
                dataPool.onlineLowPowerMode = value;
                break;
            case 1361:
                dataPool.StrainerFilterState = value;
                break;
            case 1366:
                // Decoded by analyzeCurrentRunSmartControlModel, the same routine getDataFromIPP
                // applies to the adapter mode.
                dataPool.AcCurrentSmartRunModel = analyzeCurrentRunSmartControlModel(value);
                break;
            case 1381:
                // Event 1381 asks the handler to refetch the smart mode but still reaches the
                // generic report message below, so two messages are posted.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(OperationType.AC_IPP_GET_SMART_MODE);
                }
                break;
            case 1368:// 已单独通知界面，不再发送上报消息
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(OperationType.AC_IPP_GET_SMART_MODE);
                    isSendMessage = true;
                }
                break;
            case 1393:// 音量类型
                // Volume type is kept as text, so 2 becomes "2".
                dataPool.volumeType = value + "";
                break;
            case 1395:// 音量大小
                dataPool.volumeNum = value;
                break;
            case 1396:// 语音开关
                dataPool.volumeSwitch = value;
                break;

            default:
                break;
        }

        if (!isSendMessage) {
            Message msg = Message.obtain();
            msg.what = OperationType.AC_IPP_REPORT_STATUS_CALL_BACK;
            mHandler.sendMessage(msg);
        }


    }

    /**
     * 从IPP中取AC DATA。
     */
    private void getDataFromIPP() {
        // Requires mCurrentDevice to be bound and dataPool.AcSn and AcNickName to be set, as init
        // does just before calling. It reads every status field synchronously from the IPP object.
        dataPool.AcCurrentRunModel = getCurrentRunModel(mCurrentDevice.getWorkMode());

        dataPool.AcSmart = mCurrentDevice.getFullAutomatic();

        dataPool.electricalHeating = mCurrentDevice.getAsistentHot();
        dataPool.electricalHeatingReal = mCurrentDevice.getActualAssistentHot();
        dataPool.horizontalWind = mCurrentDevice.getFanDirectionHMode();
        dataPool.verticalWind = mCurrentDevice.getFanDirectionVMode();
        dataPool.windForHumanButton = mCurrentDevice.getWindAsPeopleMove();
        dataPool.humidityIndoor = mCurrentDevice.getHumidity();
        dataPool.sleep = mCurrentDevice.getSleep();

        dataPool.temperature = mCurrentDevice.getTemprature();
        dataPool.temperatureIndoor = mCurrentDevice.getRoomTemperature();
        dataPool.temperatureOutdoor = mCurrentDevice.getOutdoorTemperature();


        // Same rule for values above 32767 as the report path: a raw 65530 becomes -5.1. Outdoor
        // temperature is not divided by ten below; only indoor and target temperatures are.
        if (dataPool.temperatureOutdoor > 32767) {
            dataPool.temperatureOutdoor = (dataPool.temperatureOutdoor - 65535) / 1f - 0.1f;

        }

        if (dataPool.temperatureIndoor > 32767) {
            dataPool.temperatureIndoor = (dataPool.temperatureIndoor - 65535) / 1f - 0.1f;
        }

        // 名称含G的设备温度需要除以10
        if (dataPool.AcNickName != null) {
            // Runs after the conversion of values above 32767. For nicknames containing G or g,
            // indoor and target temperatures are divided by ten, so a raw 265 becomes 26.5.
            if (dataPool.AcNickName.contains("G") || dataPool.AcNickName.contains("g")) {
                dataPool.temperatureIndoor = dataPool.temperatureIndoor / 10f;
                dataPool.temperature = dataPool.temperature / 10f;
            }
        }

        dataPool.windSpeed = mCurrentDevice.getFunSpeedMode();
        dataPool.airfresh = mCurrentDevice.getFreshAir();
        dataPool.AcPower = mCurrentDevice.getPowerMode();
        dataPool.airquality = mCurrentDevice.getAirQuality();
        dataPool.lightSensation = mCurrentDevice.getAcLightSensation();
        dataPool.timingOn = mCurrentDevice.getTimingPowerOnStatus();
        dataPool.timingOff = mCurrentDevice.getTimingShutDonwStatus();


        // Q2L/Q2C 设备的定时开机时间，换算成到点时间
        if (getDeviceTypeFromSn(dataPool.AcSn).contains("Q2L") || getDeviceTypeFromSn(dataPool.AcSn).contains("Q2C")) {
            if (AcCode.AC_Q2L_SK_35G_type.equals(getDeviceTypeFromSn(dataPool.AcSn))) {
                dataPool.timingOnSetting = getTimingTime1(mCurrentDevice.getPowerOnTime());
            } else {
                String timingOnSetting = getTimingTime1(mCurrentDevice.getPowerOnTime());
                long temp = getLostTime(timingOnSetting);
                dataPool.timingOnSetting = LostTimeToTime(temp);
            }
        }
        // 名称含G的设备
        if (dataPool.AcNickName != null && (dataPool.AcNickName.contains("G") || dataPool.AcNickName.contains("g"))) {
            String timingOnSetting = getTimingTime1(mCurrentDevice.getPowerOnTime());
            long temp = getLostTime(timingOnSetting);
            dataPool.timingOnSetting = LostTimeToTime(temp);
        } else if (!getDeviceTypeFromSn(dataPool.AcSn).contains("Q2L") && !getDeviceTypeFromSn(dataPool.AcSn).contains("Q2C")) {
            dataPool.timingOnSetting = getTimingTime1(mCurrentDevice.getPowerOnTime());
        }

        // Q2L/Q2C 设备的定时关机时间
        if (getDeviceTypeFromSn(dataPool.AcSn).contains("Q2L") || getDeviceTypeFromSn(dataPool.AcSn).contains("Q2C")) {
            String timingOffSetting = getTimingTime1(mCurrentDevice.getShutDonwTime());
            long temp = getLostTime(timingOffSetting);
            dataPool.timingOffSetting = LostTimeToTime(temp);
        }
        // 名称含G的设备
        if (dataPool.AcNickName != null && (dataPool.AcNickName.contains("G") || dataPool.AcNickName.contains("g"))) {
            String timingOffSetting = getTimingTime1(mCurrentDevice.getShutDonwTime());
            long temp = getLostTime(timingOffSetting);
            dataPool.timingOffSetting = LostTimeToTime(temp);
        } else if (!getDeviceTypeFromSn(dataPool.AcSn).contains("Q2L") && !getDeviceTypeFromSn(dataPool.AcSn).contains("Q2C")) {
            dataPool.timingOffSetting = getTimingTime1(mCurrentDevice.getShutDonwTime());
        }

        dataPool.autoRefresh = mCurrentDevice.getAutoAirFresh();
        dataPool.AutoPMRange = mCurrentDevice.getAutoPMRange();

        int smartMode = mCurrentDevice.getAdapterMode();
        dataPool.AcCurrentSmartRunModel = analyzeCurrentRunSmartControlModel(smartMode);

        // windType and windForHumanButton both come from getWindAsPeopleMove.
        dataPool.windType = mCurrentDevice.getWindAsPeopleMove();
        dataPool.StrainerNoticeTime = mCurrentDevice.getFilterTime();
        dataPool.SocVersion = mCurrentDevice.getSoftwareVersion();
        dataPool.HWVersion = mCurrentDevice.getAcSocVersion();
        dataPool.StrainerFilterState = mCurrentDevice.getFilterState();
        // Decodes the function-status string into the six smart-mode flags of dataPool.
        analyzeUserSelectedSmartModel();

        dataPool.StrainerNoticeType = mCurrentDevice.getFilterMode();
        Logger.d("ACLocalHandling getChildPrect .....");

        dataPool.childProtectNoteType = mCurrentDevice.getChildPrect();

        // initialized is set before the child-protect window and the second SocVersion read, but
        // all of these writes still finish before init posts its callback.
        dataPool.initialized = true;
        // STA mode is recorded as Net and anything else as Local; local() treats both the same.
        if (UtilTools.isSTAMode()) {
            dataPool.mCurrentModel = AcWorkModel.Net;
        } else {
            dataPool.mCurrentModel = AcWorkModel.Local;
        }
        // Begin and end alarm times use the same hex packing as the timers and become an
        // "HH:mm-HH:mm" string.
        dataPool.childProjectTime = getChildProjectTime(
                mCurrentDevice.getAlarmTimeBegin(),
                mCurrentDevice.getAlarmTimeEnd());

        dataPool.SocVersion = mCurrentDevice.getSoftwareVersion();

    }

    /**
     * 把十六进制编码的时间（低字节为小时，其上为分钟）转成 HH:mm 字符串
     */
    public static String getTimingTime1(int timingTime1) {
        // Falls back to "00:00" if any step throws.
        String mTimingTimeString = "00:00";
        try {
            // Negative inputs give eight hex digits, so only the last four are kept.
            String tempHexTimingString = Integer.toHexString(timingTime1);
            if (tempHexTimingString.length() > 4) {
                tempHexTimingString = tempHexTimingString
                        .substring(tempHexTimingString.length() - 4);
            }
            Log.d("price", "the last 4 is..." + tempHexTimingString);
            // One or two hex digits hold only the hour: 0x08 gives "08:00", and 0x18 (24) is shown
            // as "00:00".
            if (tempHexTimingString.length() <= 2) {
                String mTimingTimeHourString = Integer.toString(Integer
                        .parseInt(tempHexTimingString, 16));
                if (mTimingTimeHourString.equals("24"))
                    mTimingTimeHourString = "00";
                String mTimingTimeMinrString = "00";
                if (mTimingTimeHourString.length() <= 1)
                    mTimingTimeHourString = "0" + mTimingTimeHourString;
                mTimingTimeString = (new StringBuilder(mTimingTimeHourString))
                        .append(":").append(
                                mTimingTimeMinrString.length() > 1 ? mTimingTimeMinrString
                                        : new StringBuilder("0").append(
                                        mTimingTimeMinrString).toString())
                        .toString();
            } else {

                // The low byte is the hour and the digits above it are the minutes. So 0x1E08
                // splits into "08" and "1e", giving "08:30". A single-digit minute gets a leading
                // zero, so 0x508 gives "08:05".
                String mTimingTimeHourString = Integer.toString(Integer
                        .parseInt(tempHexTimingString.substring(tempHexTimingString
                                .length() - 2), 16));
                if (mTimingTimeHourString.equals("24"))
                    mTimingTimeHourString = "00";
                String mTimingTimeMinrString = Integer.toString(Integer
                        .parseInt(tempHexTimingString.substring(0,
                                tempHexTimingString.length() - 2), 16));
                if (mTimingTimeHourString.length() <= 1)
                    mTimingTimeHourString = "0" + mTimingTimeHourString;
                mTimingTimeString = (new StringBuilder(mTimingTimeHourString))
                        .append(":").append(
                                mTimingTimeMinrString.length() > 1 ? mTimingTimeMinrString
                                        : new StringBuilder("0").append(
                                        mTimingTimeMinrString).toString())
                        .toString();

            }
        } catch (Exception e) {
        }

        return mTimingTimeString;
    }

    /**
     * 把剩余秒数换算成从现在起的到点时间，并按系统时间格式输出
     */
    public static String getTimingTime2(String timingTime2) {
        // Adds the given seconds to the current time and formats the result with the system's 12-
        // or 24-hour time format; 3600 at 09:15 gives 10:15. A non-numeric string throws
        // NumberFormatException.
        Date date = new Date();//取时间
        long nowtime = date.getTime();//毫秒
        long result = nowtime + (Integer.valueOf(timingTime2).intValue() * 1000);
        date.setTime(result);
        DateFormat dFormat = android.text.format.DateFormat
                .getTimeFormat(ChiqAcApplication.get()
                        .getApplicationContext());
        return dFormat.format(date);
    }

    /**
     * 把 HH:mm 形式的时长换算成毫秒
     */
    public static long getLostTime(String time) {
        // Splits on the colon; input without a colon, or with non-numeric parts, throws. For
        // example, "08:30" gives 8*3,600,000 + 30*60,000 = 30,600,000 ms. Zero or negative parts
        // add nothing.
        long millionSeconds = 0;
        String[] times = time.split(":");
        int hour = Integer.valueOf(times[0]).intValue();
        int minute = Integer.valueOf(times[1]).intValue();
        if (hour > 0) {
            millionSeconds += hour * 60 * 60 * 1000;
        }

        if (minute > 0) {
            millionSeconds += minute * 60 * 1000;
        }

        return millionSeconds;
    }

    /**
     * Formats the current time plus the given milliseconds with the system time format.
     * getDataFromIPP feeds it getLostTime results, so 30,600,000 ms at 09:00 shows 17:30.
     */
    public static String LostTimeToTime(long time) {
        Date date = new Date();// 取时间
        long nowtime = date.getTime();// 毫秒
        long result = nowtime + time;
        date.setTime(result);
        DateFormat dFormat = android.text.format.DateFormat
                .getTimeFormat(ChiqAcApplication.get()
                        .getApplicationContext());
        return dFormat.format(date);
    }

    /**
     * Decodes both ends with the same low-byte-hour packing as getTimingTime1 and joins them with
     * "-": begin 0x16 and end 0x1E07 give "22:00-07:30". Unlike getTimingTime1, it neither trims
     * to four digits nor maps 24 to 00. Any exception returns "00:00-00:00" for the whole range.
     */
    public static String getChildProjectTime(int begin, int end) {
        String childProjectTime = "00:00-00:00";
        try {
            String nTimeBeginString = "", nTimeEndString = "";
            String tempHexBeginString = Integer.toHexString(begin);
            String tempHexEndString = Integer.toHexString(end);
            if (tempHexBeginString.length() <= 2) {
                String nTimeBeginHourString = Integer.toString(Integer
                        .parseInt(tempHexBeginString, 16));
                String nTimeBeginMinrString = "00";
                if (nTimeBeginHourString.length() <= 1)
                    nTimeBeginHourString = "0" + nTimeBeginHourString;
                nTimeBeginString = (new StringBuilder(nTimeBeginHourString))
                        .append(":").append(
                                nTimeBeginMinrString.length() > 1 ? nTimeBeginMinrString
                                        : new StringBuilder("0").append(
                                        nTimeBeginMinrString).toString())
                        .toString();

            } else {
                String nTimeBeginHourString = Integer.toString(Integer
                        .parseInt(tempHexBeginString.substring(tempHexBeginString
                                .length() - 2), 16));
                String nTimeBeginMinrString = Integer.toString(Integer
                        .parseInt(tempHexBeginString.substring(0,
                                tempHexBeginString.length() - 2), 16));
                if (nTimeBeginHourString.length() <= 1)
                    nTimeBeginHourString = "0" + nTimeBeginHourString;
                nTimeBeginString = (new StringBuilder(nTimeBeginHourString))
                        .append(":").append(
                                nTimeBeginMinrString.length() > 1 ? nTimeBeginMinrString
                                        : new StringBuilder("0").append(
                                        nTimeBeginMinrString).toString())
                        .toString();
            }
            if (tempHexEndString.length() <= 2) {
                String nTimeEndHourString = Integer.toString(Integer.parseInt(
                        tempHexEndString, 16));
                String nTimeEndMinrString = "00";
                if (nTimeEndHourString.length() <= 1)
                    nTimeEndHourString = "0" + nTimeEndHourString;
                nTimeEndString = (new StringBuilder(nTimeEndHourString)).append(
                        ":").append(
                        nTimeEndMinrString.length() > 1 ? nTimeEndMinrString
                                : new StringBuilder("0").append(
                                nTimeEndMinrString).toString()).toString();
            } else {
                String nTimeEndHourString = Integer.toString(Integer
                        .parseInt(tempHexEndString.substring(tempHexEndString
                                .length() - 2), 16));
                String nTimeEndMinrString = Integer.toString(Integer
                        .parseInt(tempHexEndString.substring(0,
                                tempHexEndString.length() - 2), 16));
                if (nTimeEndHourString.length() <= 1)
                    nTimeEndHourString = "0" + nTimeEndHourString;
                nTimeEndString = (new StringBuilder(nTimeEndHourString)).append(
                        ":").append(
                        nTimeEndMinrString.length() > 1 ? nTimeEndMinrString
                                : new StringBuilder("0").append(
                                nTimeEndMinrString).toString()).toString();
            }
            childProjectTime = new StringBuilder(nTimeBeginString).append("-")
                    .append(nTimeEndString).toString();
        } catch (Exception e) {
        }

        return childProjectTime;
    }

    /**
     * Expects exactly six characters, one flag per position in this order: wind for human, dynamic
     * area, family meeting, child protect, nobody power off, sleep for light. A '1' sets the field
     * to 1 and any other character sets it to 0. Buffers of any other length change nothing.
     */
    private void smartModel(char[] buffer) {
        if (buffer != null && buffer.length == 6) {
            if ("1".equals(String.valueOf(buffer[0]))) {
                dataPool.windForHuman = 1;
            } else {
                dataPool.windForHuman = 0;
            }
            if ("1".equals(String.valueOf(buffer[1]))) {
                dataPool.dynamicArea = 1;
            } else {
                dataPool.dynamicArea = 0;
            }
            Log.d("ModeLog", "AClocalHanding smartModel familyMeeting String.valueOf(buffer[2])=:" + String.valueOf(buffer[2]));
            if ("1".equals(String.valueOf(buffer[2]))) {
                dataPool.familyMeeting = 1;
            } else {
                dataPool.familyMeeting = 0;
            }
            if ("1".equals(String.valueOf(buffer[3]))) {
                dataPool.childProtect = 1;
            } else {
                dataPool.childProtect = 0;
            }
            if ("1".equals(String.valueOf(buffer[4]))) {
                dataPool.nobodyPowerOff = 1;
            } else {
                dataPool.nobodyPowerOff = 0;
            }

            if ("1".equals(String.valueOf(buffer[5]))) {
                dataPool.sleepForLight = 1;
            } else {
                dataPool.sleepForLight = 0;
            }


        }
    }

    private void analyzeUserSelectedSmartModel() {
        // Double quotes and surrounding spaces are removed first, so a status of 101000 wrapped in
        // quotes sets windForHuman and familyMeeting to 1 and the other four flags to 0. A missing
        // device or a null status leaves dataPool unchanged.
        String value = null;
        if (null != mCurrentDevice) {
            value = mCurrentDevice.getFunctionStatus();
        }
        if (null != value) {
            char[] buffer = value.trim().replaceAll("\"", "").toCharArray();
            smartModel(buffer);
        }
    }

    /**
     * Device work-mode codes are 1 Hot, 2 Cold, 3 Dehumidify and 4 WindBlowing; anything else is
     * UnKown. setRunModel relies on the same 1 to 4 range when writing back.
     */
    private AcRunModel getCurrentRunModel(int value) {
        AcRunModel model;
        switch (value) {
            case 1:
                model = AcRunModel.Hot;
                break;
            case 2:
                model = AcRunModel.Cold;
                break;
            case 3:
                model = AcRunModel.Dehumidify;
                break;
            case 4:
                model = AcRunModel.WindBlowing;
                break;
            default:
                model = AcRunModel.UnKown;
                break;
        }
        return model;
    }

    /**
     * 得到空调基本信息。
     */
    @Override
    public ResponseAcBaseInfo getAcBaseInfo() {
        // Without a bound device the returned object carries no version or model. The model comes
        // from the device UUID through getDeviceTypeFromSn.
        ResponseAcBaseInfo info = new ResponseAcBaseInfo();
        if (mCurrentDevice != null) {
            info.server.baseinfo.swver = mCurrentDevice.getSoftwareVersion();
            info.server.baseinfo.acmodel = getDeviceTypeFromSn(mCurrentDevice.getUUID());
        }
        return info;

    }

    /**
     * 设置自动新风。
     */
    @Override
    public void setAutoRefresh(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setAutoAirFresh(value);
        }
    }

    /**
     * 设置自动新风的PM上限。
     */
    @Override
    public void setAirFreshPMTopLimit(byte value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setAutoPMRange(value);
        }
    }

    /**
     * Has no local implementation; the mode is neither stored nor sent.
     */
    @Override
    public void setChildProtectNoteType(int mode) {
    }

    /**
     * 设置儿童防护时间。
     *
     * @param time 形如 HH:mm-HH:mm 的时间区间
     */
    @Override
    public void setChildProjectTime(String time) {
        Log.d("AlarmLog", "ACLocalHanding setChildProjectTime " + "start ......");
        Log.d("AlarmLog", "ACLocalHanding setChildProjectTime "
                + "mCurrentDevice=" + mCurrentDevice);
        // Sends the current clock first, encoded with constuctHex from hour, minute and second and
        // read back as a hex number. Each end of the HH:mm-HH:mm window is then encoded the same
        // way with zero seconds and sent with 2 added. A string without '-' or ':' throws after
        // the clock has already been written.
        if (mCurrentDevice != null) {
            Date now = new Date();
            int sysTime = Integer.valueOf(UtilTools.constuctHex(
                    now.getHours(), now.getMinutes(), now.getSeconds()), 16);
            mCurrentDevice.setSystermTime(sysTime);

            String[] times = time.split("-");
            String startString = times[0];
            String endString = times[1];
            String[] startTime = startString.split(":");
            String[] endTime = endString.split(":");
            String startTimeHour = startTime[0];
            String startTimeMin = startTime[1];

            String endTimeHour = endTime[0];
            String endTimeMin = endTime[1];

            String diffStartString = UtilTools.constuctHex(
                    Integer.parseInt(startTimeHour),
                    Integer.parseInt(startTimeMin), 0);
            String diffEndString = UtilTools.constuctHex(Integer.parseInt(endTimeHour), Integer.parseInt(endTimeMin), 0);
            int temp = Integer.valueOf(diffStartString,16);
            Log.d("AlarmLog", "ACLocalHanding setChildProjectTime start " + "temp="
                    + temp);

            mCurrentDevice.setAlarmTimeBegin(temp + 2);
            temp = Integer.valueOf(diffEndString,16);
            Log.d("AlarmLog", "ACLocalHanding setChildProjectTime end " + "temp="
                    + temp);
            mCurrentDevice.setAlarmTimeEnd(temp + 2);
        }

    }

    @Override
    public void setDynamicAreaPoint(float angle, float distance, int isPlus) {
        // The angle is truncated to an int, and the distance is multiplied by ten before
        // truncation, so 2.35 becomes 23. isPlus is passed through unchanged.
        if (mCurrentDevice != null) {
            mCurrentDevice.setVipModeAngle1((int) angle);
            mCurrentDevice.setVipModeAngle2((int) (distance * 10));
            mCurrentDevice.setVipModeAngle3(isPlus);
        }
    }

    @Override
    public void setDynamicArea(int value) {
        if (mCurrentDevice != null) {
            // dataPool is updated before sending so the UI shows the new value at once. When the
            // device accepts it, isUpdateMainUI is cleared so the next init does not overwrite
            // this value with a fresh device read.
            dataPool.dynamicArea = value;

            Boolean isSuccess = mCurrentDevice.setComfortAdj(value);
            if (isSuccess) {
                isUpdateMainUI = false;
            }
        }
    }

    @Override
    public String getScanPeopleData() {
        // Returns the device's IR array string, or an empty string when no device is bound.
        if (mCurrentDevice != null) {
            return mCurrentDevice.getIRArrayParameters();
        }

        return "";
    }

    @Override
    public void setStrainerNoticeTime(int time) {
        if (mCurrentDevice != null) {
            dataPool.StrainerNoticeTime = time;
            mCurrentDevice.setFilterTime(time);
        }
    }

    @Override
    public void setStrainerNoticeType(int mode) {
        if (mCurrentDevice != null) {
            dataPool.StrainerNoticeType = mode;
            // The mode is converted to a byte through its decimal string, so values outside
            // -128..127 throw NumberFormatException after dataPool has already been updated.
            mCurrentDevice.setFilterMode(Byte.parseByte(String.valueOf(mode)));
        }
    }

    public void constructReconnctedControler(byte value, String acsn) {
        // Applies the low-power connection mode to every IPP air conditioner whose UUID matches
        // acsn, whether or not it is mCurrentDevice. Expects the binder's list and each UUID to be
        // non-null.
        List<IppDevice> list = ChiqAcApplication.get().mBinder.getIppDevices();
        for (IppDevice dev : list) {
            if (dev instanceof IppAirConditionner) {
                IppAirConditionner ac = (IppAirConditionner) dev;
                if (ac.getUUID().equalsIgnoreCase(acsn)) {
                    ac.setConnectedLowConsumptionMode(value);
                }
            }
        }
    }

    @Override
    public void setConnected(byte value, String acsn) {
        // Delegates to constructReconnctedControler with the same arguments.
        constructReconnctedControler(value, acsn);
    }

    @Override
    public void setPower(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setPowerMode(value);
        }

    }

    @Override
    public void clear() {
        // Only drops the binding; dataPool keeps its last values until the next init.
        if (mCurrentDevice != null) {
            mCurrentDevice = null;
        }

    }

    @Override
    public void setAcWifi(String psw) {
        // The same string is sent as WiFi password and as activation code, with a 200 ms pause in
        // between that blocks the calling thread.
        if (mCurrentDevice != null) {
            mCurrentDevice.setWIFIPWD(psw);
            SystemClock.sleep(200);
            mCurrentDevice.setActivatonCode(psw);
        }
    }

    @Override
    public void setPowerOnBuffer(int value) {
        if (mCurrentDevice != null) {
            Log.d("ModeLog", "ACLocalHandling setPowerOnBuffer6---------->>>>>>>>>>");
            mCurrentDevice.setTimingPowerOnStatus(value);
        }
    }

    @Override
    public void setPowerOffBuffer(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setTimingShutDonwStatus(value);
        }
    }

    @Override
    public void setTimingPowerOn(AiipDdfTimeT time, int timingPowerOnTime) {
        // time is read for logging before any device check, so it must be non-null even when
        // nothing is sent. timingPowerOnTime is only logged.
        Logger.d("TimerLog", "timingPowerOnTime:" + timingPowerOnTime);
        Logger.d("TimerLog", "time:" + time.hour + "|" + time.minute);
        Logger.d("ModeLog", "timingPowerOnTime:" + timingPowerOnTime);
        Logger.d("ModeLog", "time:" + time.hour + "|" + time.minute);

        if (mCurrentDevice != null) {
            // Sends the current clock packed by constuctHex (hour, minute, second, read as hex)
            // before the target time packed the same way with zero seconds. No offset is added
            // here, unlike in setTimingPowerOff.
            Date now = new Date();

            int temp = Integer.valueOf(
                    UtilTools.constuctHex(now.getHours(), now.getMinutes(),
                            now.getSeconds()), 16);
            mCurrentDevice.setSystermTime(temp);

            String diffString = UtilTools.constuctHex(time.hour, time.minute, 0);
            temp = Integer.valueOf(diffString, 16);
            mCurrentDevice.setPowerOnTime(temp);


        }

    }

    @Override
    public void setTimingPowerOff(AiipDdfTimeT time, int timingPowerOffTime) {
        // Same sequence as setTimingPowerOn, but both the clock and the shutdown time are sent
        // with 2 added. timingPowerOffTime is not used.
        if (mCurrentDevice != null) {
            Date now = new Date();

            int temp = Integer.valueOf(
                    UtilTools.constuctHex(now.getHours(), now.getMinutes(),
                            now.getSeconds()), 16);
            mCurrentDevice.setSystermTime(temp + 2);

            String diffString = UtilTools.constuctHex(time.hour, time.minute, 0);
            temp = Integer.valueOf(diffString, 16);
            mCurrentDevice.setShutDonwTime(temp + 2);

        }

    }

    @Override
    public AcType getInstanceDeviceType() {
        // Returns the type computed by the last init, or whatever dataPool held before any init.
        return dataPool.AcCurrentType;
    }

    @Override
    public void localSetWifiInfo(String ssid, String psw) {
        // Sends the SSID and then the password to the bound device.
        if (mCurrentDevice != null) {
            Logger.d("ACLocalHandling localSetWifiInfo set wifi and ssid....");
            mCurrentDevice.setWIFISSID(ssid);
            mCurrentDevice.setWIFIPWD(psw);
        }
    }

    @Override
    public void resetAc2Local() {

        if (mCurrentDevice != null) {
            mCurrentDevice.setResetWifiAP(0);
        }

    }

    /**
     * Friend management, order codes and update URLs have no local counterpart and are ignored.
     */
    @Override
    public void addFriend(String sn) {

    }

    @Override
    public void removeFriend(String sn) {

    }

    @Override
    public void sendOrderCode(String orderCode) {
    }

    @Override
    public void setAutoMode(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setFullAutomatic(value);
        }
    }

    @Override
    public void setRunModel(AcRunModel currentRunModel) {
        // valueOfAcRunModel turns the enum back into a device code. Only 1 to 4, the codes
        // getCurrentRunModel recognises, are written; other results are dropped without sending.
        if (mCurrentDevice != null) {
            int value = valueOfAcRunModel(currentRunModel);
            if (value >= 1 && value <= 4) {
                mCurrentDevice.setWorkMode(value);
            }
        }

    }

    @Override
    public void setHorizontalWind(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setFanDirectionHMode(value);
        }

    }

    @Override
    public void setSleep(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setSleep(value);
        }
    }

    @Override
    public void setElectricityHeat(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setAsistentHot(value);
        }

    }

    @Override
    public void setVerticalWind(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setFanDirectionVMode(value);
        }

    }

    @Override
    public void setWindSpeed(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setFanSpeedMode(value);
        }

    }

    @Override
    public void setAirClean(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setFreshAir(value);
        }

    }

    @Override
    public void setTemputer(float value) {
        if (mCurrentDevice != null) {
            // 这几种Q2L机型温度乘10下发，且只接受16-32度
            if (TextUtils.equals(dataPool.DeviceType, AcCode.AC_26GW_Q2L_type) || TextUtils.equals(dataPool.DeviceType, AcCode.AC_35GW_Q2L_type)
                    || TextUtils.equals(dataPool.DeviceType,AcCode.AC_Q2L_SK_35G_type)) {
                // For example, 24.5 goes out as 245, while 15.5 or 33 sends nothing and leaves the
                // device unchanged.
                if (value >= 16 && value <= 32) {
                    mCurrentDevice.setTemprature(value * 10);

                }
            } else {
                mCurrentDevice.setTemprature(value);
            }
        }

    }

    @Override
    public void setSleepForLight(int value) {
        if (mCurrentDevice != null) {
            // Sends the flag and copies it into dataPool, matching the sixth position that
            // smartModel decodes.
            mCurrentDevice.setLightSensation(value);
            dataPool.sleepForLight = value;
        }
    }

    @Override
    public void updateSmartSelectState() {
        Log.d("ModeLog", "ACLocalHanding updateSmartSelectState analyzeUserSelectedSmartModel()....");
        // Re-reads the function-status string synchronously on the calling thread, unlike
        // getSmartMode.
        analyzeUserSelectedSmartModel();
    }

    @Override
    public void setNobodyPowerOff(int value) {
        if (mCurrentDevice != null) {
            // Copies the value into nobodyPowerOff, the fifth flag that smartModel decodes.
            mCurrentDevice.setUNManed(value);
            dataPool.nobodyPowerOff = value;
        }

    }

    @Override
    public void setWindForHuman(int value) {
        if (mCurrentDevice != null) {
            // Only the device is written; dataPool.windForHuman is refreshed on the next
            // smart-mode decode.
            mCurrentDevice.setWindAsPeopleMove(value);
        }

    }

    @Override
    public void setChildProtect(int value) {
        if (mCurrentDevice != null) {
            // The voice reminder is sent at once and the camera switch six seconds later on a new
            // thread. That thread reads mCurrentDevice only when it wakes, so after clear()
            // nothing is sent, and after a new init the second call goes to the newly bound
            // device.
            mCurrentDevice.setVoiceRemindSwitchState(value);
            dataPool.childProtect = value;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(6000);
                        // 延时6秒设置探头
                        IppAirConditionner device = mCurrentDevice;
                        if (device != null) {
                            device.setAlarmCameralSwitchState(value);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }.start();

        }
    }

    @Override
    public void setFamilyMeeting(int value) {
        if (mCurrentDevice != null) {
            mCurrentDevice.setPopDynident(value);
        }

    }

    @Override
    public boolean local() {
        // Net (STA mode) and Local both count as local; a null dataPool counts as neither local
        // nor remote.
        return (dataPool != null && (dataPool.mCurrentModel == AcWorkModel.Local ||
                dataPool.mCurrentModel == AcWorkModel.Net));
    }

    @Override
    public boolean remote() {
        return (dataPool != null && dataPool.mCurrentModel == AcWorkModel.Remote);
    }

    @Override
    public List<Integer> getUnsupportFunction() {
        // Makes code 1366, the smart-control-mode event, the last entry of dataPool's list, so
        // [1300, 1366, 1312] becomes [1300, 1312, 1366]. Only the first 1366 is removed. The list
        // returned is dataPool's own, so callers see later changes; with no dataPool a new empty
        // list is returned.
        LinkedList<Integer> mUnsupportFuntionCode;
        if (dataPool != null) {
            if (dataPool.mUnsupportFuntionCode.size() > 0) {
                int count = dataPool.mUnsupportFuntionCode.size();
                for (int i = 0; i < count; i++) {
                    if (dataPool.mUnsupportFuntionCode.get(i).intValue() == 1366) {
                        dataPool.mUnsupportFuntionCode.remove(i);
                        break;
                    }
                }
            }

            dataPool.mUnsupportFuntionCode.add(Integer.valueOf(1366));
            mUnsupportFuntionCode = dataPool.mUnsupportFuntionCode;
        } else {

            mUnsupportFuntionCode = new LinkedList<Integer>();
        }

        return mUnsupportFuntionCode;
    }

    @Override
    public String getSystemSettingJson() {
        return "qg_setting.json";
    }

    @Override
    public void getSmartMode() {
        // Like init, does nothing once poolThreads is shut down; the decode and the report message
        // both run on the pool thread.
        if (!poolThreads.isShutdown()) {
            poolThreads.submit(new Runnable() {
                @Override
                public void run() {
                    Log.d("ModeLog", "ACLocalHanding getSmartMode analyzeUserSelectedSmartModel()....");
                    analyzeUserSelectedSmartModel();
                    Message msg = Message.obtain();
                    msg.what = OperationType.AC_IPP_REPORT_STATUS_CALL_BACK;
                    mHandler.sendMessage(msg);
                }
            });

        }

    }

    @Override
    public void sendDeviceUpdateURL(String url) {

    }

    @Override
    public void setVoiceType(String voiceType) {
        // Voice settings are forwarded only while a device is bound. The volume fields in dataPool
        // change only through reports 1393, 1395 and 1396.
        if (mCurrentDevice != null)
            mCurrentDevice.setVoiceType(voiceType);
    }

    @Override
    public void setVoiceVolume(int voiceVolume) {
        if (mCurrentDevice != null)
            mCurrentDevice.setVoiceVolume(voiceVolume);
    }

    @Override
    public void setVoiceSwitch(int voiceStatus) {
        if (mCurrentDevice != null)
            mCurrentDevice.setVoiceSwitch(voiceStatus);
    }

    /**
     * Socket operations have no effect in local air-conditioner handling, and initSocketStatus
     * always returns false.
     */
    @Override
    public void setSocketTemp(float temperature) {

    }

    @Override
    public void setSocketPower(String powerswitch) {

    }

    @Override
    public void setSocketWindSpeed(String windspeed) {

    }

    @Override
    public void setSocketManualWindDirection(String manualWindDirection) {

    }

    @Override
    public void setSocketAutoWindDirection(String autoWindDirection) {

    }

    @Override
    public void setSocketModel(String model) {

    }

    @Override
    public void setSocketName(String device_name, String device_pwd, int modify_type) {

    }

    @Override
    public void setSocketTimer(int timerID, int action, int period, int hour,
                               int minute) {

    }

    @Override
    public void setSocketLed(boolean ledSwitch) {

    }

    @Override
    public void querySocketStatus() {

    }

    @Override
    public void querySocketInfo() {

    }

    @Override
    public void requestSocketMatch(String sn) {

    }

    @Override
    public boolean initSocketStatus(String socketsn) {
        return false;
    }

    @Override
    public void querySocketLedStatus() {

    }

    /**
     * Setting or querying IR codes is not handled locally; all parameters are ignored.
     */
    @Override
    public void setOrQueryIRCode(int setOrQuery, int index, int ircode_len,
                                 String ircode) {

    }

}

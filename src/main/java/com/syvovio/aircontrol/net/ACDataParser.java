/*
 * Decodes status packets pushed to the app as message strings and turns them into ACDataPool or
 * DeviceItem objects for the rest of the app. parse is the only public entry point: it
 * Base64-decodes smart-socket payloads, drops packets whose devtype or type does not pass the
 * "1281" filter, and dispatches on msgtype to a private handler. Most handlers check that the
 * sender matches the unit currently being controlled, fill a fresh data object from the ac0x…
 * keys, and pass it to the XmppManager given to the constructor. Offline and reorder packets
 * instead update the device list held by ChiqAcApplication's mAcOperation and post Messages to its
 * Handler. queryAllDatas is shared by the instant-status and report-status paths.
 */
package com.syvovio.aircontrol.net;

import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.box.OperConstanByte;
import com.syvovio.aircontrol.box.PropertyUtil;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.AcCode;
import com.syvovio.aircontrol.list.OperationType;
import com.syvovio.aircontrol.tools.JsonHelper;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no parse state between calls apart from the manager reference; each handler builds a new
 * ACDataPool or DeviceItem per packet.
 */
public class ACDataParser {

    /**
     * Receives every parsed result and supplies the serial of the controlled unit and the fallback
     * device type used by several handlers.
     */
    private XmppManager xmppManager = null;

    public ACDataParser(XmppManager xmppManager) {
        super();
        this.xmppManager = xmppManager;
    }

    /**
     * 解析推送过来的数据包
     *
     * @param message
     */
    public void parse(String message, String from) {

        Log.e("PH---", "收到的消息来自sn= " + from);
        JSONObject jObj = null;
        boolean isSockect = false;

        // 智能插座的数据为BASE64编码
        if (!isSockect && AcType.SMART_SOCKET == ACHandling.getDeviceType(ACHandling.getDeviceTypeFromSn(from))) {
            // The decoding depends on the sender serial: when the type derived from from maps to
            // SMART_SOCKET, the body is Base64 text that holds the JSON; every other sender sends
            // the JSON text directly.
            String JSONString = new String(Base64.decode(message, Base64.DEFAULT));

            Log.d("PH---", "the recieve msg from socket is: " + JSONString);
            jObj = JsonHelper.loadJSON(JSONString);
        } else {
            jObj = JsonHelper.loadJSON(message);
        }
        Log.d("PH---", "type=: " + jObj.optString("type"));
        //只处理类型为1281的数据
        if ((jObj != null && jObj.has("devtype")) ? ("1281".equals(jObj.optString("devtype")))
                : (jObj == null || !jObj.has("type") || ("1281".equals(jObj.optString("type"))))) {
            // Reached when the packet has a devtype equal to "1281", or has no devtype and either
            // no type or a type of "1281". For example {"type":"1281"} and {} pass, but
            // {"devtype":"7","type":"1281"} is dropped.
            String msgtype = jObj.optString("msgtype");
            Log.i("PH---", "远程数据解析 msgtype=： " + msgtype);
            // Packets with an empty msgtype are ignored, as are msgtypes that match no branch
            // below.
            if (!TextUtils.isEmpty(msgtype)) {

                // Every msgtype comparison ignores case except "reorder", which must match
                // exactly.
                if ("getGroupSwitch".equalsIgnoreCase(msgtype)) {
                    parseGetGroupSwitch(jObj);

                } else if ("reinstantstatus".equalsIgnoreCase(msgtype)) {
                    // Status-style replies are accepted only from the unit whose serial is the
                    // current one in mAcOperation.getData(); packets from other units are dropped
                    // without any callback.
                    if (TextUtils.equals(ChiqAcApplication.get().mAcOperation.getData().AcSn, from)) {
                        parseReinstantStatus(jObj);
                    }
                } else if ("reportstatus".equalsIgnoreCase(msgtype)) {
                    if (TextUtils.equals(ChiqAcApplication.get().mAcOperation.getData().AcSn, from)) {
                        parseReportStatus(jObj);
                    }
                } else if ("reMulityModes".equalsIgnoreCase(msgtype)) {
                    if (TextUtils.equals(ChiqAcApplication.get().mAcOperation.getData().AcSn, from)) {
                        parseReMulityModes(jObj);
                    }
                } else if ("repeopleadjust".equalsIgnoreCase(msgtype)) {
                    if (TextUtils.equals(ChiqAcApplication.get().mAcOperation.getData().AcSn, from)) {
                        parseRepeopleAdjust(jObj);
                    }
                } else if ("rechildenprotect".equalsIgnoreCase(msgtype)) {
                    // Child protection, strainer and air-fresh packets skip the current-serial
                    // check here; the air-fresh handler compares against the control serial
                    // itself.
                    parseChildrenProtection(jObj);
                } else if ("restrainer".equalsIgnoreCase(msgtype)) {
                    parseRestrainer(jObj);
                } else if ("reautoairfresh".equalsIgnoreCase(msgtype)) {
                    parseReautoAirFresh(jObj);
                } else if ("offline".equalsIgnoreCase(msgtype)) {
                    /**消息为offline，设置在线表中相应设备状态为false*/
                    String acsn = jObj.optString("from");
                    // The device marked offline is taken from the JSON "from" field, while the
                    // posted message carries the sender argument from, together with arg1 set to
                    // 1.
                    ChiqAcApplication.get().mAcOperation.updateCertainDeviceStatus(acsn, false);
                    Message msg = Message.obtain();
                    msg.what = OperationType.AC_XMPP_PRESENCE_CHANGE;
                    msg.obj = from;
                    msg.arg1 = 1;
                    ChiqAcApplication.get().mAcOperation.getHandler().sendMessage(msg);
                } else if ("reorder".equals(msgtype)) {
                    // Reorder packets are ignored entirely until login has succeeded.
                    if (ChiqAcApplication.get().isLoginSuccess() == false) {
                        return;
                    }
                    try {
                        // Both flags can be set at once, and each then posts its own message. An
                        // empty sender returns before anything further is done, including the
                        // online marking below.
                        if (ChiqAcApplication.get().mAcOperation.isBinding == true) {
                            if (from == null || from.equals("")) {
                                return;
                            }
                            Message msg = Message.obtain();
                            msg.what = Constants.SOCKET_BIND_DEBVICE_STATUS;
                            msg.obj = from;
                            ChiqAcApplication.get().mAcOperation.getHandler().sendMessage(msg);
                        }

                        if (ChiqAcApplication.get().mAcOperation.isSocketWIFIConfigStatus == true) {
                            if (from == null || from.equals("")) {
                                return;
                            }
                            Message msg = Message.obtain();
                            msg.what = Constants.SOCKET_WIFI_STATUS;
                            msg.obj = from;
                            ChiqAcApplication.get().mAcOperation.getHandler().sendMessage(msg);
                        }
                        //上线
                        for (DeviceItem item : ChiqAcApplication.get().mAcOperation.getRemoteDeviceList()) {
                            // Every list entry whose acsn equals the sender is set online and has
                            // mHeartSendIndex reset to 0. One SOCKET_UPDATA_FINISHED message is
                            // posted per matching entry.
                            if (TextUtils.equals(from, item.acsn)) {
                                item.status = true;
                                item.mHeartSendIndex = 0;
                                Message msg = Message.obtain();
                                msg.what = OperationType.SOCKET_UPDATA_FINISHED;
                                msg.obj = from;
                                ChiqAcApplication.get().mAcOperation.getHandler().sendMessage(msg);
                            }
                        }
                        Log.d("PH---", "Acsn = : " + ChiqAcApplication.get().mAcOperation.getData().AcSn);

                        // The result code is forwarded only when the sender is the current unit or
                        // socket Wi-Fi configuration has finished; otherwise handling stops after
                        // the online update.
                        if (!TextUtils.equals(ChiqAcApplication.get().mAcOperation.getData().AcSn, from) && !ChiqAcApplication.get().mAcOperation.isSocketWIFIConfigFinish) {
                            return;
                        }
                        // getJSONObject throws when resultcode is absent or not an object; the
                        // catch below then prints the trace and no SOCKETREORDER message is sent.
                        JSONObject resultcode = jObj.getJSONObject("resultcode");
                        Message msg = Message.obtain();
                        msg.obj = resultcode;
                        msg.what = Constants.SOCKETREORDER;
                        ChiqAcApplication.get().mAcOperation.getHandler().sendMessage(msg);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Notifies the manager with an AC_AIR_FRESH_NOTICE message holding the sender. This happens
     * only when a control serial is set and it equals the packet's from field, ignoring case.
     */
    private void parseReautoAirFresh(JSONObject jObj) {
        String returnJID = jObj.optString("from");

        String ControlAcsn = xmppManager.getControlAcsn();

        if (!TextUtils.isEmpty(ControlAcsn)) {
            if (ControlAcsn.equalsIgnoreCase(returnJID)) {
                Message msg = Message.obtain();
                msg.obj = returnJID;
                msg.what = OperationType.AC_AIR_FRESH_NOTICE;
                xmppManager.reAutoAirFresh(msg);
            }
        }
    }

    /**
     * Builds an AC_STRAINER_NOTICE message with the sender in obj and ac0x0551 in arg1. The
     * finally block makes xmppManager.restrainer run even after the return in the catch. For
     * example, a packet without ac0x0551 still produces a notice, with arg1 set to -1.
     */
    private void parseRestrainer(JSONObject jObj) {

        Message msg = Message.obtain();
        msg.what = OperationType.AC_STRAINER_NOTICE;

        try {
            msg.obj = jObj.optString("from");
            msg.arg1 = jObj.getInt("ac0x0551");

        } catch (JSONException e) {
            e.printStackTrace();
            msg.arg1 = -1;
            return;
        } finally {
            xmppManager.restrainer(msg);
        }


    }

    /**
     * Forwards only the sender serial, and only when from is non-empty; no other field of the
     * packet is read.
     */
    private void parseChildrenProtection(JSONObject jObj) {
        String returnJID = jObj.optString("from");
        if (!TextUtils.isEmpty(returnJID)) {
            xmppManager.reChildrenProtection(returnJID);
        }
    }

    /**
     * Passes the whole packet back as JSON text when the sender equals the control serial,
     * ignoring case, leaving field extraction to the manager.
     */
    private void parseRepeopleAdjust(JSONObject jObj) {

        String ControlAcsn = xmppManager.getControlAcsn();
        String returnJID = jObj.optString("from");
        if (!TextUtils.isEmpty(ControlAcsn)) {
            if (ControlAcsn.equalsIgnoreCase(returnJID)) {
                xmppManager.rePeopleAdjust(jObj.toString());
            }
        }
    }

    /**
     * Decodes the six smart-mode switches from ac0x0558 into a new ACDataPool and reports it. This
     * happens only for the control serial and a non-empty value.
     */
    private void parseReMulityModes(JSONObject jObj) {
        Logger.d("ACDataParser parseReMulityModes jObj:" + jObj.toString());
        char[] smartModes = null;
        String ControlAcsn = xmppManager.getControlAcsn();
        String returnJID = jObj.optString("from");
        String smartSelection = null;
        ACDataPool data = new ACDataPool();
        if (!TextUtils.isEmpty(ControlAcsn)) {
            if (ControlAcsn.equalsIgnoreCase(returnJID)) {
                smartSelection = jObj.optString("ac0x0558");
                Log.d("tian", "ACDataParser parseReMulityModes smartSelection..." + smartSelection);
                if (!TextUtils.isEmpty(smartSelection)) {
                    data.AcSn = returnJID;

                    // Surrounding quotes are stripped first, so the value "\"101000\"" becomes
                    // 101000.
                    smartSelection = smartSelection.trim().replaceAll("\"", "");
                    smartModes = smartSelection.toCharArray();
                    Logger.d("ACDataParser parseReMulityModes smartSelection..." + smartSelection);
                    // Any length other than six characters produces no callback. Each position is
                    // 1 only for the character '1', so "101000" gives windForHuman 1, dynamicArea
                    // 0, familyMeeting 1 and the other three 0.
                    if (smartModes != null && smartModes.length == 6) {
                        if ("1".equals(String.valueOf(smartModes[0]))) {
                            data.windForHuman = 1;
                        } else {
                            data.windForHuman = 0;
                        }
                        if ("1".equals(String.valueOf(smartModes[1]))) {
                            data.dynamicArea = 1;
                        } else {
                            data.dynamicArea = 0;
                        }
                        if ("1".equals(String.valueOf(smartModes[2]))) {
                            data.familyMeeting = 1;
                        } else {
                            data.familyMeeting = 0;
                        }
                        if ("1".equals(String.valueOf(smartModes[3]))) {
                            data.childProtect = 1;
                        } else {
                            data.childProtect = 0;
                        }
                        if ("1".equals(String.valueOf(smartModes[4]))) {
                            data.nobodyPowerOff = 1;
                        } else {
                            data.nobodyPowerOff = 0;
                        }
                        if ("1".equals(String.valueOf(smartModes[5]))) {
                            data.sleepForLight = 1;
                        } else {
                            data.sleepForLight = 0;
                        }
                        xmppManager.reMulityModes(data);
                    }
                }

            }
        }
    }

    /**
     * Applies the same six-position decoding as parseReMulityModes to an existing data object
     * without reporting it. A null data object or a value that is not six characters long leaves
     * data unchanged.
     */
    private void paraSmartModes(String smartSelection, ACDataPool data) {
        char[] smartModes = null;
        if (data == null) return;
        smartSelection = smartSelection.trim().replaceAll("\"", "");
        smartModes = smartSelection.toCharArray();
        Logger.d("ACDataParser parseReMulityModes smartSelection..." + smartSelection);
        if (smartModes != null && smartModes.length == 6) {
            if ("1".equals(String.valueOf(smartModes[0]))) {
                data.windForHuman = 1;
            } else {
                data.windForHuman = 0;
            }
            if ("1".equals(String.valueOf(smartModes[1]))) {
                data.dynamicArea = 1;
            } else {
                data.dynamicArea = 0;
            }
            if ("1".equals(String.valueOf(smartModes[2]))) {
                data.familyMeeting = 1;
            } else {
                data.familyMeeting = 0;
            }
            if ("1".equals(String.valueOf(smartModes[3]))) {
                data.childProtect = 1;
            } else {
                data.childProtect = 0;
            }
            if ("1".equals(String.valueOf(smartModes[4]))) {
                data.nobodyPowerOff = 1;
            } else {
                data.nobodyPowerOff = 0;
            }
            if ("1".equals(String.valueOf(smartModes[5]))) {
                data.sleepForLight = 1;
            } else {
                data.sleepForLight = 0;
            }
        }
    }

    /**
     * Handles periodic status reports from the control serial. KZ_BOX units produce no callback;
     * every other type is filled by queryAllDatas using the manager's current device type, then
     * reported.
     */
    private void parseReportStatus(JSONObject jObj) {
        String ControlAcsn = xmppManager.getControlAcsn();
        String returnJID = jObj.optString("from");
        if (!TextUtils.isEmpty(ControlAcsn)) {
            if (ControlAcsn.equalsIgnoreCase(returnJID)) {
                ACDataPool data = new ACDataPool();
                data.AcSn = returnJID;
                switch (xmppManager.getDeviceType()) {
                    case KZ_BOX:

                        Logger.d("ACDataParser parseReportStatus donot parse ali box data...");
                        break;

                    default:
                        data.AcCurrentType = xmppManager.getDeviceType();
                        queryAllDatas(jObj, data);
                        xmppManager.reportstatus(data);
                        break;
                }
            }
        }
    }

    /**
     * Builds a full snapshot for an instant-status reply and hands it to instantstaus. Only
     * packets that carry devtype "1281" continue, so a packet that passed parse through its type
     * field alone is dropped here.
     */
    private void parseReinstantStatus(JSONObject jObj) {
        Log.i("DEVICETYPE", "JSONString=" + jObj.toString());
        if ((jObj != null && "1281".equals(jObj.optString("devtype")))) {
            ACDataPool data = new ACDataPool();
            data.initialized = true;
            data.AcSn = jObj.optString("from");
            String DeviceType = "";
            String DeviceTypeFromSN = ACHandling.getDeviceTypeFromSn(data.AcSn);
            // For these two model codes the type is taken from the serial and ac0x0539 is not
            // read, so DeviceType stays empty.
            if (DeviceTypeFromSN.equals(AcCode.AC_AIRCLEANER_KJ360F_B2N_type)
                    || DeviceTypeFromSN.equals(AcCode.AC_E2MH_320_type)) {
                data.DeviceType = ACHandling.getDeviceTypeFromSn(data.AcSn);
            } else {
                DeviceType = jObj.optString("ac0x0539");
            }
            // 支持特殊模块不回复所在空调的Device Type
            if (!TextUtils.isEmpty(data.AcSn) && TextUtils.equals(data.AcSn,
                    "APTESTSCCHSSC20150921007")) {
                // For this single serial the reported ac0x0539 value itself becomes the device
                // type. For any other unit with a non-empty report, the stored type is derived
                // from the serial, and the reported value only decides that this branch runs.
                data.DeviceType = DeviceType;
                data.AcCurrentType = ACHandling.getDeviceType(data.DeviceType);
            } else if (!TextUtils.isEmpty(DeviceType)) {
                String SN = data.AcSn;
                data.DeviceType = ACHandling.getDeviceTypeFromSn(SN);
                data.AcCurrentType = ACHandling.getDeviceType(data.DeviceType);
                Log.i("DEVICE", "AcDataParser 392 赋值data.Device=" + data.DeviceType);

            } else {
                // With no reported type, which includes the two model codes above, the manager's
                // current device type is used.
                data.AcCurrentType = xmppManager.getDeviceType();
            }

            if (data.AcCurrentType == AcType.KZ_BOX) {

                // KZ_BOX units start from saved state. If the stored property text contains "err",
                // defaults are initialised; otherwise the saved status for this serial is restored
                // into data.
                if (PropertyUtil.getPropertyFromFile(data.AcSn).contains("err")) {
                    PropertyUtil.initData(data);
                } else {
                    PropertyUtil.recoveryStatusFromFile(data.AcSn, data);
                }
            }

            // Non-box units are read from the JSON keys, while KZ_BOX units take their values from
            // the OperConstanByte getters.
            if (data.AcCurrentType != AcType.KZ_BOX) {
                queryAllDatas(jObj, data);
            } else {
                parseKZBOXProperty(jObj, data);

            }
            // Q1L serials have ac0x0558 decoded into the smart-mode flags. For non-box units
            // queryAllDatas has already applied the same key, so the flags come out the same.
            if (ACHandling.getDeviceType(ACHandling.getDeviceTypeFromSn(data.AcSn)) == AcType.Q1L) {
                String smartModes = jObj.optString("ac0x0558");
                paraSmartModes(smartModes, data);
            }
            Log.i("PH", "XMppManager = : " + xmppManager);
            xmppManager.instantstaus(data);
        }
    }


    /**
     * Fills the shared status fields from ac0x… keys. Keys read with optInt become 0 when missing.
     * Keys read with getInt fall back to -1, so a missing value can be told apart from 0. Float
     * fields keep their previous value when the key is missing or not numeric.
     */
    private void queryAllDatas(JSONObject object, ACDataPool data) {
        data.AcCurrentWorkModel = AcWorkModel.Remote;
        data.AcPower = object.optInt("ac0x0001");
        data.AcSmart = object.optInt("ac0x0501");
        String smartModes = object.optString("ac0x0558");
        // Air cleaners reuse several keys with other meanings. The common reads below still run,
        // so ac0x0502 also lands in temperature and ac0x0508 in sleep.
        if (data.AcCurrentType.equals(AcType.AIR_CLEANER)) {
            data.Ac_airPower = object.optInt("ac0x0001");
            data.Ac_airquality = object.optInt("ac0x050c");
            data.Ac_autoModePower = object.optInt("ac0x0504");
            data.Ac_filterUsedTime = object.optInt("ac0x050e");
            data.Ac_humidifyPower = object.optInt("ac0x0502");
            data.Ac_humidityIndoor = object.optInt("ac0x050b");
            data.Ac_miniShutoffPower = object.optInt("ac0x0506");
            data.Ac_miniShutoffTime = object.optInt("ac0x0507");
            data.Ac_plasmaPower = object.optInt("ac0x0501");
            data.Ac_sleepModePower = object.optInt("ac0x0505");
            data.Ac_temperatureIndoor = object.optInt("ac0x050a");
            data.Ac_uvSterilizersPower = object.optInt("ac0x0503");
            data.Ac_whetherFilterIsOpen = object.optInt("ac0x0511");
            data.Ac_windSpeed = object.optInt("ac0x0508");

        }
        try {
            data.temperature = Float
                    .valueOf(object.getString("ac0x0502"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.AcCurrentRunModel = ACHandling.int2AcRunModel(object.optInt("ac0x0503"));

        try {
            data.windSpeed = object.getInt("ac0x0504");
        } catch (JSONException e) {
            Logger.d("ACDataParser parseReinstantStatus commonProperty ac0x0504(windSpeed) jsonexeption...");
            e.printStackTrace();
            data.windSpeed = -1;
        }
        try {
            data.horizontalWind = object.getInt("ac0x0505");
        } catch (JSONException e) {
            Logger.d("ACDataParser parseReinstantStatus commonProperty ac0x0505(horizontalWind) jsonexeption...");
            e.printStackTrace();
            data.horizontalWind = -1;
        }
        try {
            data.verticalWind = object.getInt("ac0x0506");
        } catch (JSONException e) {
            Logger.d("ACDataParser parseReinstantStatus commonProperty ac0x0506(verticalWind) jsonexeption...");
            e.printStackTrace();
            data.verticalWind = -1;
        }

        data.airfresh = object.optInt("ac0x0507");

        try {
            data.sleep = object.getInt("ac0x0508");
        } catch (JSONException e) {
            Logger.d("ACDataParser parseReinstantStatus commonProperty ac0x0508(sleep) jsonexeption...");
            e.printStackTrace();
            data.sleep = -1;
        }
        try {
            // electricalHeating is skipped for the two model codes, while electricalHeatingReal is
            // always attempted and becomes -1 when absent.
            if (!(ACHandling.getDeviceTypeFromSn(data.AcSn).equals(AcCode.AC_AIRCLEANER_KJ360F_B2N_type) || ACHandling
					.getDeviceTypeFromSn(data.AcSn).equals(AcCode.AC_E2MH_320_type)))
                data.electricalHeating = object.getInt("ac0x0509");
        } catch (JSONException e1) {
            Logger.d("ACDataParser parseReinstantStatus commonProperty ac0x0509(electricalHeating) jsonexeption...");
            e1.printStackTrace();
        }
        try {
            data.electricalHeatingReal = object.getInt("ac0x0509");
        } catch (JSONException e) {
            data.electricalHeatingReal = -1;
            e.printStackTrace();
        }


        data.timingOn = object.optInt("ac0x050B");
        data.timingOnSetting = object.optString("ac0x050C");
        // A value without a colon is treated as seconds from now and turned into a local clock
        // time. For example, "3600" read at 14:00 gives now plus 3,600,000 ms, shown as 15:00 in
        // the device's time format.
        if (!TextUtils.isEmpty(data.timingOnSetting) && !(data.timingOnSetting.contains(":"))) {
            Date date = new Date();
            long nowtime = date.getTime();
            long result = nowtime + Integer.valueOf(data.timingOnSetting) * 1000;
            date.setTime(result);
            DateFormat dFormat = android.text.format.DateFormat.getTimeFormat(ChiqAcApplication.get());
            data.timingOnSetting = dFormat.format(date);
        }

        data.timingOff = object.optInt("ac0x050D");
        data.timingOffSetting = object.optString("ac0x050E");
        // The off timer uses the same seconds-to-clock conversion as the on timer.
        if (!TextUtils.isEmpty(data.timingOffSetting) && !(data.timingOffSetting.contains(":"))) {
            Date date = new Date();
            long nowtime = date.getTime();
            long result = nowtime + Integer.valueOf(data.timingOffSetting) * 1000;
            date.setTime(result);
            DateFormat dFormat = android.text.format.DateFormat.getTimeFormat(ChiqAcApplication.get());
            data.timingOffSetting = dFormat.format(date);
        }

        data.windForHumanButton = object.optInt("ac0x050F");
        try {
            data.temperatureIndoor = Float.valueOf(object.getString("ac0x0510"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.humidityIndoor = object.optInt("ac0x0514");
        data.airquality = object.optInt("ac0x0516");
        try {
            data.temperatureOutdoor = Float.valueOf(object.getString("ac0x0518"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the value 1 turns child protection on; 0, other numbers or a missing key give
        // false.
        data.isChildProjectTurnOnNow = (object.optInt("ac0x0526") == 1) ? true : false;
        data.childProjectTime = object.optString("ac0x0527");
        // The stored preference is overwritten on every parse, so it always holds the latest
        // unit's value, even an empty one.
        PreferencesService.setString("ChildProtect", data.childProjectTime);
        Log.i("add", "ACDataParser queryAllDatas data.childProjectTime==" + data.childProjectTime);

        data.SocVersion = object.optString("ac0x052F");
        data.childProtectNoteType = object.optInt("ac0x0546");
        Logger.d("THH", "ACDataparser queryAllDatas ac0x0546==" + data.childProtectNoteType);

        data.autoRefresh = object.optInt("ac0x0548");
        data.StrainerNoticeType = object.optInt("ac0x054F");
        data.StrainerNoticeTime = object.optInt("ac0x0550");
        Logger.d("ACDataParser parseQ1dProperties StrainerNoticeTime:" + data.StrainerNoticeTime);
        data.StrainerFilterState = object.optInt("ac0x0551");
        data.AutoPMRange = object.optInt("ac0x0552");
        data.AcCurrentSmartRunModel = ACHandling.analyzeCurrentRunSmartControlModel(object.optInt("ac0x0556"));
        Log.d("tian", "ACDataPaser parseQ1dProperties data.AcCurrentSmartRunModel ac0x0556:" + data.AcCurrentSmartRunModel);
        data.volumeSwitch = object.optInt("ac0x055D");
        data.volumeType = object.optString("ac0x055B");
        data.volumeNum = object.optInt("ac0x055C");
        // Q1L serials also get their smart-mode flags from ac0x0558, read at the top of this
        // method.
        if (ACHandling.getDeviceType(ACHandling.getDeviceTypeFromSn(data.AcSn)) == AcType.Q1L) {
            paraSmartModes(smartModes, data);
        }

        // socType为2的设备上报的温度值需除以10
        try {
            // For example, a reported 265 becomes 26.5. Any exception here, such as a missing
            // device list, is swallowed and leaves both values undivided.
            List<DeviceItem> nRemoteList = ChiqAcApplication.get().mAcOperation.getRemoteDeviceList();
            if (nRemoteList != null && nRemoteList.size() > 0) {
                for (DeviceItem item : nRemoteList) {
                    if (TextUtils.equals(item.acsn, data.AcSn) && item.socType == 2) {
                        data.temperatureIndoor /= 10;
                        data.temperature /= 10;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fills the status fields for KZ_BOX units from the OperConstanByte getters instead of the
     * packet's keys. It runs after the saved state has been restored or initialised in
     * parseReinstantStatus, and it marks data as initialized.
     */
    private void parseKZBOXProperty(JSONObject object, ACDataPool data) {
        data.AcPower = OperConstanByte.getPower();
        Logger.d("ACDataParser parseKZBOXProperty AcPower:" + data.AcPower);
        data.AcCurrentWorkModel = AcWorkModel.Remote;
        data.AcSmart = OperConstanByte.getAutoMode();
        data.electricalHeating = OperConstanByte.getElectricity();
        data.electricalHeatingReal = OperConstanByte.getElectricity();
        data.horizontalWind = OperConstanByte.getWindDiretion("Hor");
        data.verticalWind = OperConstanByte.getWindDiretion("Ver");
        data.sleep = OperConstanByte.getSleep();
        data.temperature = OperConstanByte.getTemp(data);
        data.windSpeed = OperConstanByte.getSpeed();
        data.initialized = true;
        data.airfresh = OperConstanByte.getAirClean();
        data.timingOn = OperConstanByte.getTimeOnStatus("on");
        Logger.d("ACDataParser parseKZBOXProperty timingOn:" + data.timingOn);
        data.timingOff = OperConstanByte.getTimeOnStatus("off");
        Logger.d("ACDataParser parseKZBOXProperty timingOff:" + data.timingOff);
        data.AcCurrentRunModel = ACHandling.int2AcRunModel(OperConstanByte.getMode());
    }

    /**
     * Turns a group-switch reply into a DeviceItem with model, SOC type, versions, power and
     * network state. The item is handed to the manager inside an AC_GET_GROUP_SWITCH message.
     */
    private void parseGetGroupSwitch(JSONObject jObj) {

        DeviceItem item = new DeviceItem();
        String Device = "";
        Message message = Message.obtain();
        item.acsn = jObj.optString("from");
        item.mUpdateHWVersion = "";
        // For the two model codes ac0x0539 is not read, so acmodel keeps its default and an empty
        // type is saved below.
        if (ACHandling.getDeviceTypeFromSn(item.acsn).equals(AcCode.AC_AIRCLEANER_KJ360F_B2N_type)
                || ACHandling.getDeviceTypeFromSn(item.acsn).equals(AcCode.AC_E2MH_320_type)) {

        } else {
            Device = jObj.optString("ac0x0539");
        }
        if (!TextUtils.isEmpty(Device)) {
            item.acmodel = Device;
        }
        try {
            item.socType = jObj.optInt("soctype");
            item.acdeviceversion = jObj.optString("ac0x052F");
        } catch (Exception e) {
        }
        try {
            item.mUpdateHWVersion = jObj.optString("hardVersion");
        } catch (Exception e) {
        }
        // The "<acsn>-deviceType" preference is written on every reply, even when Device is empty.
        PreferencesService.setPreferences(item.acsn + "-deviceType", Device);
        // A flag is true only when the key holds the text "1"; a missing key or any other value
        // gives false.
        item.aPowstatu = "1".equalsIgnoreCase(jObj.optString("ac0x0001"));
        item.acConnectedNet = "1".equalsIgnoreCase(jObj.optString("ac0x052A"));
        message.what = OperationType.AC_GET_GROUP_SWITCH;
        message.obj = item;
        xmppManager.getGroupSwitch(message);
    }
}

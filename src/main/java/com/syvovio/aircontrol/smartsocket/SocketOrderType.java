/*
 * Numeric codes 0 to 7 name socket order types, and public-field holder classes carry the data for
 * several of those orders.
 */
package com.syvovio.aircontrol.smartsocket;

public class SocketOrderType {


    // no detail
    public static final int NODETAIL                          = 0;
    public static final int SAVEINFRAREDCODE                  = 1;
    public static final int TRANSFERINFRAREDCODE              = 2;
    public static final int TIMERSET                          = 3;
    public static final int SMARTCONTROL                      = 4;
    public static final int CHECKTIME                          = 5;
    public static final int MODIFYDEVINFO                      = 6;
    public static final int GETMATCHRESULT                      = 7;



    // 查询匹配结果
    public static class GetMatchResult
    {
        /**
         * These boxed Integer fields start as null, unlike the int fields of SetOrQueryIRCode, so
         * an unset value can be told apart from 0.
         */
        public Integer type;
        public Integer index;
        public Integer ircode_len;
        public String ircode = "";

    }

    // 修改设备信息
    public static class ModifyDevInfo
    {
        public String device_name = "";
        public String device_pwd = "";
        public int modify_type;
    }


    // 检测时间
    public static class CheckTime
    {
        public String date = "";
        public String time = "";
    }


    // 保存红外码值
    public static class SaveInfraredCode
    {
        public String code_name = "";
        public String code_value = "";

    }

    // 传输红外码
    public static class TransferInfraredCode
    {
        public String name = "";
        public String value = "";
        public String ac_on = "";
        public String ac_off = "";
    }


    // 定时开关
    public static class TimerSet
    {
        /**
         * Every field here defaults to 0 until it is assigned.
         */
        public int hour;
        public int minute;
        public int timerID;
        public int period;
        public int action;
    }




    // 设置或查询红外码
    public static class SetOrQueryIRCode
    {
        public int type;
        public int  index;
        public int  ircode_len;
        /**
         * Unlike the other holders' strings, ircode starts as null rather than as an empty string.
         */
        public String ircode;
    }


    // 控制命令
    public static class SmartControl
    {
        public int smart_display;
        public int auto_on;
        public int sleep_mode;
    }


    public static class LedSet
    {
        public int value;
    }




}

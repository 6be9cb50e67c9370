/*
 * Integer codes that label operations and events: list adds and removes, login, password fetch,
 * user checks, registration, SMS, status callbacks, device removal and updates. All are public
 * static final ints grouped from 0x100 upward, so they can be compared directly or used as switch
 * case labels. The values are hexadecimal, so 0x109 is 265 and the next code, 0x110, is 272.
 * Declaration order does not follow value order: 0x121 comes before 0x120, and 0x125 before 0x124.
 */
package com.syvovio.aircontrol.list;

public class OperationType {

	public static final int AC_LOCAL_ADD_LIST = 0x100;
	public static final int AC_REMOTE_ADD_LIST = 0x101;
	public static final int AC_LOCAL_REMOVE_LIST = 0x102;
	public static final int AC_REMOTE_REMOVE_LIST = 0x103;
	public static final int AC_STRAINER_NOTICE = 0x104;
	public static final int AC_REMOTE_DEVICE_FINISHED = 0x105;
	public static final int AC_LOCAL_SMART_SLECT_MODE = 0x106;
    public static final int AC_LOGIN_USER_UNIT_SUCCESS = 0x107;
    public static final int AC_LOGIN_USER_UNIT_EXCEPTION = 0x108;
    public static final int AC_FETCH_PASSWORD_SUCCESS = 0x109;
    public static final int AC_FETCH_PASSWORD_FAILED = 0x110;
    public static final int AC_IS_USER_EXIST_SUCCESS = 0x111;
    public static final int AC_IS_USER_EXIST_EXCEPTION = 0x112;
    public static final int AC_USER_UNIT_EXCEPTION = 0x113;
    public static final int AC_USER_REGISTER_SUCCESS = 0x114;
    public static final int AC_USER_GET_SMS_SUCCESS = 0x115;
    public static final int AC_REFRESH_LIST = 0x116;

    /**
     * This code has the same value as AC_REFRESH_LIST, so a receiver cannot tell the two apart by
     * value. A switch that lists both as case labels will not compile because the labels are
     * duplicates.
     */
    public static final int AC_IS_USER_EXIST_FAIL = AC_REFRESH_LIST;//复用116
    public static final int AC_GET_GROUP_SWITCH = 0x117;
    public static final int AC_AIR_FRESH_NOTICE = 0x118;

    public static final int AC_ALL_STATUS_CALL_BACK = 0x119;


    public static final int AC_XMPP_PRESENCE_CHANGE = 0x121; // xmpp 设备状态改变
    public static final int AC_IPP_REPORT_STATUS_CALL_BACK = 0x120;//usercenter设备状态改变
    public static final int AC_IPP_DEVICE_REMOVE = 0x122;//usercenter设备移除
    public static final int AC_REMOTE_DYNAMIC_DATA = 0x123;//网络传回部分statusdata数据
    public static final int AC_XMPP_CONFLICT = 0x125;//绑定冲突
    public static final int AC_CHILD_PROTECTION = 0x124;//关闭/打开儿童防护
    public static final int AC_IPP_GET_SMART_MODE = 0x126;//获取智能模式

    public static final int Device_Update = 0x127;

    public static final int SOCKET_UPDATA_FINISHED = 0x128;

}

/*
 * Holds shared constants in groups: control and item type codes, message and broadcast codes,
 * SharedPreferences keys, fault numbers and voice options. Values repeat across groups: 1318 is
 * both REQ_SETTING and GPS_INIT, and 100 is both GET_USER_INFO and LOAD_FAULT_MESSAGE. So a number
 * means something only within the group its receiver switches on. Pick an unused value when adding
 * a code that may reach the same handler as an existing one.
 */
package com.syvovio.aircontrol.data.center;

public class Constants {

	/**************EditText = 控件类型代码 基本数据-项目文本数据**************/
	public static final int TIMER = 1;
	/**
	 * Each value from 1 through 6, and also 10, is held by two names in this block; for example
	 * TIMER and EDIT_TEXT are both 1.
	 */
	public static final int EDIT_TEXT = 1;
	public static final int DEVICEMANAGE = 2;
	public static final int IMAGE = 2;
	public static final int BUTTON = 3;
	public static final int USERSWITCH = 3;
	public static final int PERSONALINFOCHANGE = 4;
	public static final int IMAGE_VIEW = 4;
	public static final int NETSETTING = 5;
	public static final int EXPAND_IMAGE = 5;
	public static final int RESETACPSW = 6;
	public static final int ID = 6;
	public static final int LOADDIFFERITEMFROMTYPE = 7;
	public static final int SMART = 8;
	public static final int PARAMETER = 9;
	public static final int UPDATE = 10;
	public static final int LIST_HEADER = 10;
	public static final int ROW_IN_LIST = 12;
	
	/**
	 * 关于 基本数据-项目文本数据
	 */
	public static final int ABOUT = 0;
	public static final int TEXT = 0;
	/**
	 * TIMING_ON through TIMING_OFF_SET run 0 to 3 as one sequence.
	 */
	public static final int TIMING_ON = 0;
	
	public static final int TIMING_ON_SET = 1;
	
	// 关闭仅作说明显示之用
	public static final int TIMING_OFF = 2;
	
	public static final int TIMING_OFF_SET = 3;
	
	/**
	 * 客户端请求配件类型
	 */
	public static final int REQUEST_DEVICE_TYPES = 1;
	
	/**************广播接收，消息传递类型**************/
	
	/**用户退出登录登录状态广播消息**/
	public static final String USER_LOGOUT = "com.syvovio.aircontrol.LOGOUT";
	/**
	 * Codes 1000 to 1011 form one consecutive block of account results, and none of them collides
	 * with another constant in this class.
	 */
	public static final int GET_VERCODE_SUCCESS =1000;//获取验证码(网络)成功
	public static final int VERCODE_DELAY =1001;//倒计时
	public static final int USER_EXIST =1002;//用户已存在
	public static final int USER_NOT_EXIST =1003;//用户会话已过期，请重新登录
	
	public static final int GET_SMS_EXCEPTION =1004;//无效的手机号码
	public static final int REGISTER_SUCCESS =1005;//注册成功
	public static final int LOGIN_SUCCESS =1006;//登录成功
	public static final int LOGIN_EXCEPTION =1007;//登录失败
	public static final int AQUIRE_PWD_EXCEPTION =1008;
	public static final int AQUIRE_PWD_SUCCESS =1009;
	
	public static final int MODIFY_PWD_SUCCESS =1010;// 忘记密码保存、修改原始用户登录密码
	public static final int MODIFY_PWD_EXCEPTION =1011;// 找回密码前重置密码失败
	
	public static final int GET_USER_INFO =100;
	public static final int SET_USER_INFO =99;
	
	/**
	 * 261 and 262 are also the values of CHILD_PROJECT_NOTICE and STRAINER_NOTICE below.
	 */
	public static final int REQUEST_CHANGGE_AP_PSW =261;//修改密码请求广播消息
	public static final int RESPONSE_CHANGGE_AP_PSW =262;//修改密码恢复广播消息
	
	
	/**
	 * 用户修改密码
	 */
	public static final int CHANGE_USER_PW =101;
	
	/**
	 * 登录过程中用户点击重新登录，退出
	 */
	public static final int EXIT_UNLOGIN =103;// UNLOGIN_CLICK_EXIT
	
	/**
	 * 请求数据错误，向客户端发送消息标识
	 */
	public static final int USER_ERROR = 102;// 用户数据出错
	
	/**
	 * 关于界面点击响应“设置城市”按钮，打开“设置城市”界面
	 **/
	public static final int SET_CITY = 1314;
	/**
	 *	设置城市界面输入城市名称并点击“设置”按钮成功后
	 **/
	public static final int SET_CITY_RESULT = 1315;
	
	
	public static final int REQ_ACSN = 1316;//首次点击获取空调acsn请求代码
	
	public static final int RESP_ACSN = 1317;//首次点击获取空调acsn响应代码
	
	/**
	 * REQ_SETTING, RESP_SETTING and REQ_WITHOUT_SETTING take 1318, 1319 and 1320, the same numbers
	 * as GPS_INIT, GPS_FAILED and GPS_SUCCESS.
	 */
	public static final int REQ_SETTING = 1318;//二次点击获取空调acsn请求代码
	
	public static final int REQ_WITHOUT_SETTING = 1320;//二次点击获取空调acsn请求代码
	
	public static final int RESP_SETTING = 1319;//二次点击获取空调acsn响应代码
	
	public static final int GPS_INIT = 1318;
	
	public static final int GPS_FAILED = 1319;
	
	public static final int GPS_SUCCESS = 1320;
	
	public static final int REQ_FASTEN_EBUSINESS = 1321;//苛求空调设置项
	
	public static final int RESP_FASTEN_EBUSINESS = 1322;//响应空调设置项
	
	/**
	 * 从服务连接线程发送到UI主线程的消息类型，用于加载故障信息
	 */
	public static final int LOAD_FAULT_MESSAGE = 100;
	/**
	 * 101 matches CHANGE_USER_PW, just as LOAD_FAULT_MESSAGE's 100 matches GET_USER_INFO.
	 */
	public static final int LOAD_SMART_TIP_MSG = 101;
	
	// 在某种模式下设备可连接
	public static final byte CONNECTEDON = 0x01;
	public static final byte CONNECTEDOFF = 0x00;
	
	/**
	 * Not final, so any code may change it, and every later reader of this static field sees the
	 * new value.
	 */
	public static int GPS_Distance = 720; 
	
	public static final int AIR_FRESH_NOTICE = 263;//新风
	public static final int CHILD_PROJECT_NOTICE = 261;//童锁
	public static final int STRAINER_NOTICE = 262;//滤网
	
	public static final String CHILD_NOTICE = "child_notice";
	public static final String ISNEEDNOTICE = "isNeedNotice";
	public static final String LASTHUNDRED = "lastHundred";
	public static final String HALFNOTICE = "halfNotice";
	
	public static final String bindPw = "bindpw";
	public static final String bindAcsn = "bindacsn";
	
	// 用户登录成功后shareprefernces 保存的xml文件中的标示，xmpp用户名
	public static final String XMPP_USERNAME = "xmpp_username";
	// 用户登录成功后shareprefernces 保存的xml文件中的标示，xmpp用户密码
	public static final String XMPP_PASSWORD = "xmpp_password";
	
	/**
	 * sharedpreference 文件名
	 */
	public static final String sp_share_air = "sp_share_air_sp";
	
	/**
	 * 一键配置所用到的key
	 */
	//一键配置要连接的wifi
	public static final String onekeySsid = "onekeyssid";
	//一键配置要连接的wifi密码
	public static final String onekeyPw = "onekeypw";
	public static final String WORKTYPE_SETOK = "setOk";
	public static final String WORKTYPE_SEARCH = "search";
	
	public static final int Msg_Err_Indoor = 1332;//广播对应的action
	public static final int Msg_Err_Outside = 1333;
	
	/**
	 * Indoor numbers 1 to 6 overlap outdoor numbers 1 to 7, so a number alone does not tell indoor
	 * from outdoor; it must travel with Msg_Err_Indoor or Msg_Err_Outside.
	 */
	public static final int Msg_Err_Indoor_1 = 1;//内机故障1
	public static final int Msg_Err_Indoor_2 = 2;//内机故障2
	public static final int Msg_Err_Indoor_3 = 3;//内机故障3
	public static final int Msg_Err_Indoor_4 = 4;//内机故障4
	public static final int Msg_Err_Indoor_5 = 5;//内机故障5
	public static final int Msg_Err_Indoor_6 = 6;//内机故障6
	
	public static final int Msg_Err_Outside_1 = 1;//外机故障1
	public static final int Msg_Err_Outside_2 = 2;//外机故障2
	public static final int Msg_Err_Outside_3 = 3;//外机故障3
	public static final int Msg_Err_Outside_4 = 4;//外机故障4
	public static final int Msg_Err_Outside_5 = 5;//外机故障5
	public static final int Msg_Err_Outside_6 = 6;//外机故障6
	public static final int Msg_Err_Outside_7 = 7;//外机故障7
	
	public static final int Reset2STAMode = 260;
	
	/**
	 * 1122 to 1124 form their own block of socket status messages.
	 */
	public static final int SOCKETREORDER = 1122 ;//该设备重新发送命令
	
	public static final int SOCKET_BIND_DEBVICE_STATUS = 1123 ;//绑定设备查询中
	
	public static final int SOCKET_WIFI_STATUS = 1124 ;//Wifi状态改变
	
	
	/**
	 * 智能插座
	 */
	public static final String SOCKETINDEX = "socketindex";
	public static final String SOCKETIRCODE = "socketircode";
	
	public static final byte TimeSetRepeat = 0;
	
	public static final int XMPP_CONFLICT = 104;
	
	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
	
	public static final String strKey = "STR_KEY_PLACEHOLDER";
	
	public static final String version_update_content = "version_update_content";
	public static final String version_update_path = "version_update_path";
	public static final String version_update_version = "version_update_version";
	
	/**
	 * Kept as a String, so device type text must be compared with equals, not ==.
	 */
	public static final String DEVICETYPE_CODE_Q1M = "114";//小艾机的型号代码
	/**
	 * The array reference is final but its elements are not, so writing to an index changes it for
	 * every user.
	 */
	public static final String[] DEVICE_TYPES = new String[] {"语音空调Q1M"};//语音空调Q1M
	
	/**
	 * VOICE_TYPES_TEXT and VOICE_TYPES are parallel: index 0 pairs the first label with "woman"
	 * and index 1 pairs the second with "child". Both arrays must keep the same order and length.
	 */
	public static final String[] VOICE_TYPES_TEXT = new String[]{"女声","儿童"};
	public static final String[] VOICE_TYPES = new String[]{"woman","child"};
}

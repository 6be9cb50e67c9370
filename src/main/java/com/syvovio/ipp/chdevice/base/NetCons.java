/*
 * Network constants: the status codes DeviceNetTask compares, the 3000 ms timeout and the device
 * service base URL.
 */
package com.syvovio.ipp.chdevice.base;

public class NetCons {
	public static final int HTTP_OK = 200;// HTTP请求正常
	public static final int HTTP_ERR = 204;// 客户端与服务器连接异常
	public static final int HTTP_RUNTIME = 3000;// HTTP请求超时时间（毫秒）

	// 服务器IP地址 和 端口号
	public static String SERD_IP = "203.0.113.10";
	public static String SERD_PORT = "8080";
	/**
	 * Built once when the class initializes, so later changes to SERD_IP or SERD_PORT do not alter
	 * DEV_URL.
	 */
	public static String DEV_URL = "http://" + SERD_IP + ":" + SERD_PORT
			+ "/cdc" + "/device/";


}

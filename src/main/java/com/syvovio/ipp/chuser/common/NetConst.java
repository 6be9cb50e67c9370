package com.syvovio.ipp.chuser.common;

/**
 * 
 * @Description:网络常量
 */
public class NetConst {
    
    /**
     * 204 is the HTTP No Content status, and here it is named as the failure value, separate from
     * HTTP_OK. HTTP_RUNTIME's 3000 lies outside the HTTP status range, so it cannot clash with a
     * real response code.
     */
    public static final int HTTP_ERR     = 204;                      //HTTP访问失败
    public static final int HTTP_OK      = 200;                       //HTTP访问成功
    public static final int HTTP_RUNTIME = 3000;                      //网络操作异常
    
    /******************
     * * * 服务地址与端口 * *
     ******************/
    
    // 仅主机名, 协议前缀在下方拼接
    public static String UIP             = "usercenter.example";
    /**
     * The port is kept as a string because it is only spliced into URLs. Changing it after class
     * load does not update USER_MAG or the other routes built from it.
     */
    public static String UPORT           = "8009";                              
    public static String DIP             = "203.0.113.48";
    public static String DPORT           = "8080";
    
    /******************
     * * * 用户服务路由 * *
     ******************/
    
    //用户接口
    public static String USER_MAG        = "http://" + UIP + ":" + UPORT + "/cuc/user_api/userAction/manager";
    //通用接口
    public static String COMMON_MAG      = "http://" + UIP + ":" + UPORT + "/cuc/user_api/commonAction/manager";
    //图片上传
    public static String IMAGE_MAG       = "http://" + UIP + ":" + UPORT + "/cuc/user_api/imageAction/manager";
    
    /******************
     * * * 应用服务路由 * *
     ******************/
    
    //应用接口
    public static String APP_MAG         = "http://" + UIP + ":" + UPORT + "/cuc/app_api/appAction/manager";
    
    
    /******************
     * * * 好友服务路由 * *
     ******************/
    
    //好友接口
    public static String FRIEND_MAG      = "http://" + UIP + ":" + UPORT + "/cuc/friend_api/friendAction/manager";
    
	
	/******************
	 * * * 家庭服务路由 * *
	 ******************/
	
    //家庭接口
	public static String FAMILY_MAG   = "http://" + UIP + ":" + UPORT + "/cuc/family_api/familyAction/manager";
	
	/******************
	 * * * 设备默认路由 * *
	 ******************/

	//设备服务默认地址
	public static String DEV_URL      = "http://"+DIP+":"+DPORT+"/cdc/";
}

/*
 * Holds the SDK's process-wide setup: one lazily created instance keeps the Android context,
 * derives the token and avatar-cache directories into static fields that StoreFiles reads, and
 * rewrites the server addresses kept in NetConst. setContext has to run first. Config and token
 * storage go through StoreUtil and StoreFiles, which store or return nothing while the context is
 * null or the paths are still empty. Configuration is kept as JSON in the object table under the
 * key "config", and the user token is kept as three text files.
 */
package com.syvovio.ipp.chuser.init;

import android.content.Context;
import android.os.Environment;

import com.syvovio.ipp.chuser.common.NetConst;
import com.syvovio.ipp.chuser.store.StoreFiles;
import com.syvovio.ipp.chuser.store.StoreUtil;

import java.io.File;

/**
 * SDK的初始化操作
 * userInit:唯一的一个SDK初始化入口
 * storeTokenPath：UserToken保存路径
 * storeImagePath:用户头像的缓存路径
 * 
 * **/
public class CHInit {
	
	private Context context;
	/**
	 * Created on the first getInstance call and never replaced, so the context set on it is shared
	 * by every caller.
	 */
	private static CHInit userInit = null;
	/**
	 * Empty until setContext runs; StoreFiles puts it in front of every token file name, so it
	 * must end with a separator.
	 */
	public static String storeTokenPath = "";
	/**
	 * Keeps its previous value, empty by default, when external storage is not mounted at the time
	 * setContext runs.
	 */
	public static String storeImagePath="";
	
	private CHInit(){
		
		
	}
	
	public static CHInit getInstance(){
		if(userInit == null){
			userInit = new CHInit();
		}
		return userInit;
	}
	/**获取当前SDK引用的上下文环境**/
	public Context getContext(){
		return this.context;
	}
	
	/**初始化当前SDK的上下文环境**/
	public void setContext(Context context){
		this.context = context;
		// Gives the app's internal files directory plus "usertoken" and a trailing separator, e.g.
		// <filesDir>/usertoken/.
		storeTokenPath = context.getFilesDir()+File.separator+"usertoken"+File.separator;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			storeImagePath = Environment.getExternalStorageDirectory()+File.separator+"headimage"+File.separator;
		}
	}
	
	/**
	 * 获取用户配置类信息IPPUserConfig
	 * **/
	public IPPUserConfig getConfig(){	
		// Null when no context is set, when the object table does not exist, or when there is no
		// "config" row.
		IPPUserConfig config = (IPPUserConfig)StoreUtil.getObject("config",IPPUserConfig.class);		
		return config;
	}
	/**
	 * 初始化用户配置类信息IPPUserConfig
	 * **/
	public void initConfig(IPPUserConfig config){
		// Does nothing if setContext has not run or config is null, since StoreUtil.putObject
		// returns early in both cases.
		StoreUtil.putObject("config", IPPUserConfig.class, config);
		if(context != null)
		{
			storeTokenPath = context.getFilesDir()+File.separator+"usertoken"+File.separator;
		}
		
	}
	
	/**
	 * 保存用户令牌userToken
	 * **/
	public boolean saveUserToken(UserToken userToken){
    	if(userToken == null){
    		// A null token reports failure without touching the stored files.
    		return false;
    	}
    	return StoreFiles.storeToken(userToken.getUserName(), userToken.getUserToken(), userToken.getPassword());
    }
	/**
	 * 删除用户令牌userToken
	 * **/
    public boolean delUserToken(){
    	return StoreFiles.deleteToken();
    }
	/**
	 * 获取用户令牌userToken
	 * **/
    public UserToken getUserToken(){
    	// Always returns a UserToken; each of its fields is null when the matching file is missing
    	// or unreadable.
    	return StoreFiles.optToken();
    }
    /**
	 * 获取包名
	 * return context.getPackageName()
	 * **/
    public String getPkgName(){
    	// Throws if setContext has not run, because context is still null.
    	return context.getPackageName();
    }
    /**
	 * 设置用户服务器的IP地址，并更新相关的访问地址
	 * **/
    public void setUIP(String UIP) {
		NetConst.UIP = UIP;
		NetConst.USER_MAG="http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/user_api/userAction/manager";
	     NetConst.COMMON_MAG="http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/user_api/commonAction/manager";
	     NetConst.IMAGE_MAG="http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/user_api/imageAction/manager";	 
	     NetConst.APP_MAG="http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/app_api/appAction/manager";
	   
	     NetConst.FRIEND_MAG = "http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/friend_api/friendAction/manager";
	     NetConst.FAMILY_MAG="http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/family_api/familyAction/manager";
	}
    /**
	 * 设置用户服务器的端口，并更新相关的访问地址
	 * **/
	public void setUPort(String UPORT) {
		NetConst.UPORT = UPORT;
		NetConst.USER_MAG="http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/user_api/userAction/manager";
	     NetConst.COMMON_MAG="http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/user_api/commonAction/manager";
	     NetConst.IMAGE_MAG="http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/user_api/imageAction/manager";	 
	     NetConst.APP_MAG="http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/app_api/appAction/manager";
	     NetConst.FRIEND_MAG = "http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/friend_api/friendAction/manager";
	     NetConst.FAMILY_MAG="http://"+NetConst.UIP+":"+NetConst.UPORT+"/cuc/family_api/familyAction/manager";
	}
	/**
	 * 设置设备数据服务器的IP地址，并更新设备数据的访问地址
	 * **/
	public void setDIP(String DIP) {
		NetConst.DIP = DIP;
		// Uses the current DPORT, and setDPort rebuilds the same address, so the order of the two
		// setters does not matter.
		NetConst.DEV_URL="http://"+NetConst.DIP+":"+NetConst.DPORT+"/cdc/";
	}
	/**
	 * 设置设备数据服务器的端口，并更新设备数据的访问地址
	 * **/
	public void setDPort(String DPORT) {
		NetConst.DPORT = DPORT;
		NetConst.DEV_URL="http://"+NetConst.DIP+":"+NetConst.DPORT+"/cdc/";
	}
}

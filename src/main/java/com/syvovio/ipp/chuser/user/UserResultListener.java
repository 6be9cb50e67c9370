package com.syvovio.ipp.chuser.user;

import com.syvovio.ipp.chuser.exception.IPPUserException;

/**
 * 网络请求返回函数回调接口 
 */
public interface UserResultListener {
	/**
	 * 请求成功的回调函数 
	 * @param userToken
	 */
	public void onSuccess(Object userToken);
	
	/**
	 * 请求失败的回调函数 
	 * @param ippException
	 */
	public void onFail(IPPUserException ippException);
}

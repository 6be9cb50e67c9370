/*
 * Narrows the empty search listener so that a subclass has to implement the address-result
 * callback and nothing else.
 */
package com.syvovio.aircontrol.net;

import com.baidu.mapapi.search.MKAddrInfo;

/**
 * 反向地理编码得到城市名的监听：子类必须处理地址结果，其余回调为空。
 */
public abstract class CityListener extends MyMKSearch {

	@Override
	public abstract void onGetAddrResult(MKAddrInfo result, int error);
}

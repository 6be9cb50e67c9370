/*
 * Lists the serials whose group names are requested; the list starts empty.
 */
package com.syvovio.aircontrol.data.model;

import java.util.ArrayList;
import java.util.List;

public class RequestQueryGroups {
	//	根据设备sn请求组别名称
	public List<String> sns = new ArrayList<String>();
}

/*
 * Holds every group returned by a query and tags itself ModelType.QueryAllGroupInfo. toString
 * builds one line per group, for example "gid:3,gname:Home,sns:[[A1]];", and throws if server or
 * any group's sns is null.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;
import com.syvovio.aircontrol.data.center.ModelType;

import java.util.List;

public class Groups extends ModelBase{
	//服务器信息
	public List<GroupInfo> server;
	
	public Groups() {
		mModelType = ModelType.QueryAllGroupInfo;
	}
	
	@Override
	public String toString() {
		String string = "";
		for (GroupInfo groupInfo : server) {
			string += "gid:" + groupInfo.gid + ",gname:"
					+ groupInfo.gname + ",sns:"
					+ groupInfo.sns.toString() + ";\n";
		}
		return string;
	}
}

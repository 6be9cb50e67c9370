/*
 * Reports the result of adding, renaming or deleting a group; the constructor tags it
 * ModelType.BindGroupMove, and toString shows msg with the inherited resultcode.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;
import com.syvovio.aircontrol.data.center.ModelType;

public class GroupMoveResult extends ModelBase {
	//网络服务器返回消息
	public String msg;
	//组别
	public int gid;
	//运行方式(1-添加一个组别,2-修改分组名，3-删除指定一组别)
	public int type;
	
	public GroupMoveResult() {
		mModelType = ModelType.BindGroupMove;
	}
	
	@Override
	public String toString() {
		return "msg:" + msg + ",resultcode:" + resultcode;
	}
}

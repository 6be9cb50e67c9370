/*
 * Result holder for family requests. It carries NetData's code and message, plus a member-name
 * list and a family list that both start empty and one created family that stays null until set.
 */
package com.syvovio.ipp.chuser.family;

import com.syvovio.ipp.chuser.common.NetData;

import java.util.ArrayList;
import java.util.List;

public class FamiliyNetData extends NetData
{
	public FamiliyNetData()
	{
	}

	public FamiliyNetData(String resultCode, String resultMsg)
	{
		super(resultCode, resultMsg);
	}

	// 成员名列表
	private List<String> memList = new ArrayList<String>();
	// 家庭列表
	private List<FamilyInfo> famList = new ArrayList<FamilyInfo>();
	// 新创建的单个家庭信息
	private FamilyInfo famInfo;

	public List<String> getMemList()
	{
		return memList;
	}

	/**
	 * FamilyNetTask sets a list only when its key is in the reply, so an empty list means the key
	 * was absent or its array was empty.
	 */
	public void setMemList(List<String> memList)
	{
		this.memList = memList;
	}

	public List<FamilyInfo> getFamList()
	{
		return famList;
	}

	public void setFamList(List<FamilyInfo> famList)
	{
		this.famList = famList;
	}

	public FamilyInfo getFamInfo()
	{
		return famInfo;
	}

	public void setFamInfo(FamilyInfo famInfo)
	{
		this.famInfo = famInfo;
	}

}

/*
 * Result holder for device and room requests. It carries NetData's code and message, plus room and
 * device lists that start empty and a single added device or room that stays null until set.
 */
package com.syvovio.ipp.chuser.devusr;

import com.syvovio.ipp.chuser.common.NetData;

import java.util.ArrayList;

public class DevUsrNetData extends NetData
{
	public DevUsrNetData()
	{
	}

	public DevUsrNetData(String resultCode, String resultMsg)
	{
		super(resultCode, resultMsg);
	}

	// 房间列表
	private ArrayList<RoomInfo> roomList = new ArrayList<RoomInfo>();
	// 设备列表
	private ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
	// 新添加的单个设备
	private DeviceInfo deviceInfo;
	// 新添加的单个房间
	private RoomInfo roomInfo;

	public ArrayList<RoomInfo> getRoomList()
	{
		return roomList;
	}

	/**
	 * Stores the given list itself, so passing null makes getRoomList return null instead of the
	 * empty default list.
	 */
	public void setRoomList(ArrayList<RoomInfo> roomList)
	{
		this.roomList = roomList;
	}

	public ArrayList<DeviceInfo> getDeviceList()
	{
		return deviceList;
	}

	public void setDeviceList(ArrayList<DeviceInfo> deviceList)
	{
		this.deviceList = deviceList;
	}

	public DeviceInfo getDeviceInfo()
	{
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	public RoomInfo getRoomInfo()
	{
		return roomInfo;
	}

	public void setRoomInfo(RoomInfo roomInfo)
	{
		this.roomInfo = roomInfo;
	}

}

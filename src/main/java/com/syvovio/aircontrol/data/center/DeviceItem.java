/*
 * Holds one device's identity, naming and state fields. Identity is the acsn text regardless of
 * case: equals uses equalsIgnoreCase and hashCode folds case the same way. So items differing only
 * in acsn case are equal and hash alike in sets and maps. workModel starts as NONE.
 */
package com.syvovio.aircontrol.data.center;

public class DeviceItem {
	
	public int deviceId;
	public String groupName;
	public int gid;
	public String acsn;
    /**
     * 空调昵称
     */
    public String acnickname;
    public int type;
	/**
	 * 设备类型
	 */
	public String devicetype;
	public String acmodel;
	/**
	 * 智能插座服务器发送命令使用
	 */
	public String acid;
	
	/**
	 * 空调在线信息
	 */
	public boolean status = false;
	
	public boolean acConnectedNet;//是否在线
	public boolean aPowstatu;//开关机状态
	
	public boolean acOrder;//操作状态
	
	public String mUpdateHWVersion;
	
	public String acdeviceversion;
	public int socType;
	
	public int mHeartSendIndex = 0;
	
	public AcWorkModel workModel = AcWorkModel.NONE;
	
	public boolean isRemoteModel(){
		return workModel == AcWorkModel.Remote? true:false;
	}
	
	public boolean isNeted(){
		// True for every work model except Local, including NONE and both error states.
		return workModel != AcWorkModel.Local? true:false;
	}
	
	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public String getAcnickname() {
		return acnickname;
	}

	public String getAcdeviceversion() {
		return acdeviceversion;
	}

	public void setAcdeviceversion(String acdeviceversion) {
		this.acdeviceversion = acdeviceversion;
	}
	
	public int getSocType() {
		return socType;
	}

	public void setSocType(int socType) {
		this.socType = socType;
	}
	
	@Override
	public String toString() {
		return "" + acsn.toLowerCase() + ":" + acnickname + ":" + status + ":" + workModel.name();
	}
	
	@Override
	public int hashCode() {
		// With no acsn the identity hash is used, so such an item hashes only like itself.
		if (acsn == null)
			return super.hashCode();
		int h = 0;
		for (int i = 0; i < acsn.length(); i++) {
			// Folds each char to lower case, then applies the String hash formula. For example,
			// "AB" and "ab" both give 31*97+98 = 3105.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(acsn.charAt(i)));
		}
		return h;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeviceItem other = (DeviceItem) obj;
		if (!acsn.equalsIgnoreCase(other.acsn))
			return false;
		return true;
	}
}

/*
 * Keeps two lists of DeviceItem, one of devices found locally and one from the remote account, and
 * merges them for callers. Updates arrive by serial number (acsn) or device id and are applied to
 * the first matching item in each list, local first, then remote. The local list is guarded by
 * mLocalLock, while remote-list blocks lock the remote list object itself. Getters hand out new
 * ArrayList copies that still share the DeviceItem objects. Local entries take precedence when
 * picking a device, and getAvailableList places them first.
 */
package com.syvovio.aircontrol.list;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.data.model.GroupInfo;
import com.syvovio.aircontrol.data.model.Groups;
import com.syvovio.aircontrol.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class ACChoreographer {
	/**
	 * Held by reference as passed to updateLocalDevList, not copied. Every access to it goes
	 * through mLocalLock.
	 */
	private List<DeviceItem> mLocalDeviceList = new ArrayList<DeviceItem>();

	private final Object mLocalLock = new Object();

	/**
	 * Blocks synchronize on this object, and updateRemoteDevList swaps it, so each block locks
	 * whichever list was current when it entered. getRemoteDeviceList, isBindingDevice and clear
	 * read it without locking.
	 */
	private List<DeviceItem> mRemoteDeviceList = new ArrayList<DeviceItem>();

	/**
	 * Null until updateRemoteDeviceGroupInfo(Groups) is called; while null, no group names are
	 * applied.
	 */
	private Groups group;

	public void updateLocalDevList(List<DeviceItem> localDevs) {
		// A null or empty list is ignored, so an empty scan result never wipes the known local
		// devices.
		if(localDevs ==null || localDevs.size() ==0) return;
		
		synchronized (mLocalLock) {
			this.mLocalDeviceList = localDevs;
		}
		
		// In Local work model the remote entries are dropped, so getAvailableList then returns
		// local devices only.
		if(ACHandling.currentWorkModel4Mobile == AcWorkModel.Local) {
			mRemoteDeviceList.clear();
		}
	}

	public String handleLocalRemove(int devId) {
		// Stays "" when no local device has this id, and "" is also what the caller gets back.
		String removeAcsn = "";
		synchronized (mLocalLock) {
			if (mLocalDeviceList != null && mLocalDeviceList.size() > 0) {
				for (DeviceItem device : mLocalDeviceList) {
					if (device.deviceId == devId) {
						Logger.d("ACChoreographer handleLocalRemove acsn:"
								+ device.acsn);
						
						Log.d("add","ACChoreographer handleLocalRemove acsn:"
								+ device.acsn);
						removeAcsn = device.acsn;
						// The break right after remove is required, because continuing the
						// for-each over a modified ArrayList would throw
						// ConcurrentModificationException.
						mLocalDeviceList.remove(device);
						break;
					}
				}
			}
		}

		// This runs after the local entry is gone, so it can only mark a matching remote entry
		// offline. When nothing was removed, the empty serial makes it return at once.
		updateDeviceListStatus(removeAcsn, false);
		return removeAcsn;
	}

	public void updateSingleDeviceStatus(DeviceItem device){
		synchronized (mLocalLock) {
			if (device != null && mLocalDeviceList != null
					&& mLocalDeviceList.size() > 0) {
				for (DeviceItem item : mLocalDeviceList) {
					// device.acsn must be non-null here, and the match ignores case.
					if (device.acsn.equalsIgnoreCase(item.acsn)) {
						item.acConnectedNet = device.acConnectedNet;
						item.acdeviceversion = device.acdeviceversion;
						item.socType = device.socType;
						item.mUpdateHWVersion = device.mUpdateHWVersion;
						break;
					}
				}
			}
		}
		
		synchronized (mRemoteDeviceList) {
			if (device != null && mRemoteDeviceList != null
					&& mRemoteDeviceList.size() > 0) {
				for (DeviceItem item : mRemoteDeviceList) {
					if (device.acsn.equalsIgnoreCase(item.acsn)) {
						item.aPowstatu = device.aPowstatu;
						item.acConnectedNet = device.acConnectedNet;
						if (!TextUtils.isEmpty(device.acmodel))
							item.acmodel = device.acmodel;
						// Only remote entries are marked online with their heartbeat index reset.
						// Local entries receive just the network, version, SoC and hardware
						// fields.
						item.status = true;
						item.mHeartSendIndex = 0;
						item.acdeviceversion = device.acdeviceversion;
						item.socType = device.socType;
						item.mUpdateHWVersion = device.mUpdateHWVersion;
						break;
					}
				}
			}
		}
		
	}

	public void updateRemoteDevList(List<DeviceItem> remoteDevs) {
		synchronized (mRemoteDeviceList) {
			this.mRemoteDeviceList = remoteDevs;
		}
	}

	public void updateRemoteDeviceGroupInfo(Groups groups) {
		this.group = groups;
		updateRemoteDeviceGroupInfo();
	}

	private void updateRemoteDeviceGroupInfo() {
		synchronized (mRemoteDeviceList) {
			if (group != null) {
				List<GroupInfo> groupInfos = group.server;
				for (DeviceItem device : mRemoteDeviceList) {
					for (GroupInfo gp : groupInfos) {
						// This is a substring test on the printed sns collection. For example,
						// acsn "AB12" matches a group whose sns prints as "[ab12cd]", and the
						// first matching group wins. group.server must be non-null.
						if (gp.sns.toString().toLowerCase()
								.contains(device.acsn.toLowerCase())) {
							device.setGroupName(gp.gname);
							device.setGid(gp.gid);
							break;
						}
					}
				}
			}
		}
	}

	public Groups getGroups() {
		return this.group;
	}

	public List<DeviceItem> getLocalDeviceList() {
		synchronized (mLocalLock) {
			// The copy lets callers iterate without holding the lock, but the items inside are the
			// same objects.
			return new ArrayList<DeviceItem>(mLocalDeviceList);
		}
	}

	public List<DeviceItem> getRemoteDeviceList() {
		return new ArrayList<DeviceItem>(mRemoteDeviceList);
	}

	public List<DeviceItem> getAvailableList(){

		ArrayList<DeviceItem> mTotal = null;
		
		synchronized (mLocalLock) {
			if (mLocalDeviceList != null){
				mTotal = new ArrayList<DeviceItem>(mLocalDeviceList);
			} else{
				mTotal = new ArrayList<DeviceItem>();
			}
		}
		
		Logger.d("ACChoreographer getAvailableList all locaoDevice Str:"+mTotal.toString());

		// Local items come first in the result, and items present in both lists appear twice.
		if(mRemoteDeviceList!=null){
			synchronized(mRemoteDeviceList){
				if(mRemoteDeviceList!=null && mRemoteDeviceList.size()>0){
					for(DeviceItem item : mRemoteDeviceList){
						Logger.d("ACChoreographer getAvailableList current remoteDevice Str:"+item.acsn.toLowerCase());
						mTotal.add(item);
					}
				}
			}
		}

		Log.e("PH---", "最后得到的设备列表字段=："+mTotal);
		return mTotal;
	}

	/**
	 * Both lists are emptied and kept, so a caller still holding a list passed to an update method
	 * sees it empty, and the next update after a logout finds them in place.
	 */
	public void clear(){
		if(mRemoteDeviceList!=null){
			mRemoteDeviceList.clear();					
		}
		synchronized (mLocalLock) {
			if(mLocalDeviceList!=null){
				mLocalDeviceList.clear();
			}
		}
	}

	public String getAcsnFromDeviceId(String deviceid){
		
		synchronized (mLocalLock) {
		 if (mLocalDeviceList != null && mLocalDeviceList.size() > 0) {
			 for (DeviceItem item : mLocalDeviceList) {
				 // Compares the decimal text of the int id, so "7" matches deviceId 7 but "07"
				 // does not. deviceid must be non-null.
				 if(deviceid.equals(String.valueOf(item.deviceId))){
					 return item.acsn;
				 }				
			 }
		 }
		}
		 return "";
	}
	
	public void updateOnlineNetStatus(String sn, int status){
		if(TextUtils.isEmpty(sn)) return;
		
		synchronized(mLocalLock){
			Log.i("PH---","联网功能本地列表更新");
			if(mLocalDeviceList!=null && mLocalDeviceList.size()>0){
				for(DeviceItem item : mLocalDeviceList){
					if(sn.equalsIgnoreCase(item.acsn)){
						// Only status 1 means connected, and any other value clears the flag.
						item.acConnectedNet = (status == 1);
						break;
					}
				}
			}
		}
		
		synchronized(mRemoteDeviceList){
			if(mRemoteDeviceList!=null && mRemoteDeviceList.size()>0){
				for(DeviceItem item : mRemoteDeviceList){
					if(sn.equalsIgnoreCase(item.acsn)){
						item.acConnectedNet = (status == 1);
						break;
					}
				}
			}
		}
	}

	public void updateDeviceListStatus(String sn, boolean isOnline) {

		if (TextUtils.isEmpty(sn))
			return;

		synchronized (mLocalLock) {
			if(mLocalDeviceList!=null && mLocalDeviceList.size()>0){
				for (DeviceItem item : mLocalDeviceList) {
					if (sn.equalsIgnoreCase(item.acsn)) {
						// Sets the same flag in both lists, so a device known locally and remotely
						// reads consistently.
						item.status = isOnline;
						break;
					}
				}
			}
		}

		synchronized (mRemoteDeviceList) {
			if(mRemoteDeviceList!=null && mRemoteDeviceList.size()>0){
				for (DeviceItem item : mRemoteDeviceList) {
					if (sn.equalsIgnoreCase(item.acsn)) {
						item.status = isOnline;
						break;
					}
				}
			}
		}
	}

	public void updateDeviceListPowerStatus(String sn, int powerStatus) {

		if (TextUtils.isEmpty(sn))
			return;
		synchronized (mLocalLock) {
			if(mLocalDeviceList!=null && mLocalDeviceList.size()>0){
				for (DeviceItem item : mLocalDeviceList) {
					if (sn.equalsIgnoreCase(item.acsn)) {
						// powerStatus 1 means on, and any other value means off.
						item.aPowstatu = (powerStatus == 1);
						break;
					}
				}
			}
		}

		synchronized (mRemoteDeviceList) {
			if(mRemoteDeviceList!=null && mRemoteDeviceList.size()>0){
				for (DeviceItem item : mRemoteDeviceList) {
					if (sn.equalsIgnoreCase(item.acsn)) {
						item.aPowstatu = (powerStatus == 1);
						break;
					}
				}
			}
		}
	}

	public SN2WorkModel getFirstAvailableDevice(){
		SN2WorkModel pair = null;
		synchronized (mLocalLock) {
			if(mLocalDeviceList!=null && mLocalDeviceList.size()>0){
				for (DeviceItem item : mLocalDeviceList) {
					// The first online local device is returned at once with its nickname as
					// stored, even if empty. The remote list is searched only when no local device
					// is online, and null comes back when neither list has one.
					if (item.status) {
						pair = new SN2WorkModel();
						pair.sn = item.acsn;
						pair.workModel = item.workModel;
						pair.deviceType = item.acmodel;
						pair.nickName = item.acnickname;
						return pair;
					}
				}
			}
		}

		synchronized (mRemoteDeviceList) {
			if(mRemoteDeviceList!=null && mRemoteDeviceList.size()>0){
				for (DeviceItem item : mRemoteDeviceList) {
					if (item.status) {
						pair = new SN2WorkModel();
						pair.sn = item.acsn;
						pair.workModel = item.workModel;
						pair.deviceType = item.acmodel;
						String deviceNickname = item.acnickname;
						// The fallback below calls substring(20), which needs an acsn of at least
						// 20 characters. For example, a 24-character serial yields its last 4
						// characters.
						if(!TextUtils.isEmpty(deviceNickname)){
							pair.nickName = deviceNickname;
						}else{
							// Without a nickname, fall back to the tail of the serial number
							pair.nickName = item.acsn.substring(20);
						}
						break;
					}
				}
			}
		}

		return pair;
	}

	public boolean isBindingDevice(String scannedSN){
		// Only the remote list is checked, without locking, and scannedSN must be non-null.
		if(mRemoteDeviceList!=null && mRemoteDeviceList.size()>0){
			for (DeviceItem item : mRemoteDeviceList) {
				if(scannedSN.equalsIgnoreCase(item.acsn)){
					return true;
				}
			}
		}
		return false;
	}
}

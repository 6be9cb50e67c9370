/*
 * Picks the single air conditioner being controlled and passes UI commands to one ACHandling built
 * for its device type and connection mode (LAN or remote). Device lists arrive in two ways. A
 * server bound-device response comes in on the main-thread Handler, is merged into the remote
 * list, and starts a group lookup and then an XMPP login. A LAN scan runs on a thread pool and
 * posts AC_REFRESH_LIST. ACChoreographer holds both lists and the group info. The Handler passes
 * results on to the observers registered through the setters. Command methods do nothing until
 * initialAcStatus or initialCertainAcStatus has created `handling`.
 */
package com.syvovio.aircontrol.list;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.data.center.ModelBase;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.AcsObject;
import com.syvovio.aircontrol.data.model.FetchBindDevices;
import com.syvovio.aircontrol.data.model.Groups;
import com.syvovio.aircontrol.data.model.RequestQueryGroups;
import com.syvovio.aircontrol.data.model.ResponseAcBaseInfo;
import com.syvovio.aircontrol.data.model.ResponseGpsInfo;
import com.syvovio.aircontrol.data.model.TimingBean;
import com.syvovio.aircontrol.local.type.ACGtPbLocalHandling;
import com.syvovio.aircontrol.local.type.ACGtQ1bGuaLocalHandling;
import com.syvovio.aircontrol.local.type.ACGtQ1bGuiLocalHandling;
import com.syvovio.aircontrol.local.type.ACGtQcLocalHandling;
import com.syvovio.aircontrol.local.type.ACPbLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1bGuaLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1bGuiLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1dLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1mLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1vGuaLocalHandling;
import com.syvovio.aircontrol.local.type.ACQ1vGuiLocalHandling;
import com.syvovio.aircontrol.local.type.ACQcLocalHandling;
import com.syvovio.aircontrol.net.XmppManager;
import com.syvovio.aircontrol.operation.AcDataObersver;
import com.syvovio.aircontrol.operation.AcDeviceListObersver;
import com.syvovio.aircontrol.operation.AcDeviceOfflineObersver;
import com.syvovio.aircontrol.operation.AcRefreshUI;
import com.syvovio.aircontrol.operation.DeviceModeChange;
import com.syvovio.aircontrol.operation.SocketCmdListener;
import com.syvovio.aircontrol.operation.UserUnitObserver;
import com.syvovio.aircontrol.remote.type.ACAliBoxRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACEbusinessRemoteGua2Handling;
import com.syvovio.aircontrol.remote.type.ACEbusinessRemoteGuaAHandling;
import com.syvovio.aircontrol.remote.type.ACGtPbRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACGtQ1bGuaRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACGtQ1bGuiRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACGtQ1lGuaRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACGtQcRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACPbRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1MRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1bGuaRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1bGuiRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1dGuiRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1lGuaRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1vGuaRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQ1vGuiRemoteHandling;
import com.syvovio.aircontrol.remote.type.ACQcRemoteHandling;
import com.syvovio.aircontrol.remote.type.AirCleanerRemoteHandling;
import com.syvovio.aircontrol.remote.type.SocketRemoteHandling;
import com.syvovio.aircontrol.smartsocket.SocketDeviceStatusListener;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.tools.UtilTools;
import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.json.JSONObject;

public class ACHandlingOperation {
	/**
	 * Handler for the device now selected. It is null until initialAcStatus runs, and destory and
	 * an unhandled connection mode set it back to null, so every forwarding method below checks it
	 * first.
	 */
	private ACHandling handling;
	protected ACDataPool mDataPool;
	/**
	 * Holds the remote list, the local list and the group info. Every list read and update in this
	 * class goes through it.
	 */
	private ACChoreographer choreographer = new ACChoreographer();
	private ChatManager mChatManager;
	private XmppManager mXmppManager;

	/**
	 * Static, so all instances share these five threads. localAddDevice checks isShutdown before
	 * submitting because a shut-down executor rejects new tasks.
	 */
	private static final ExecutorService poolThreads = Executors.newFixedThreadPool(5);

	private AcDeviceListObersver mDeviceListObersver;
	private UserUnitObserver mUserUnitObserver;
	private DeviceModeChange mDeviceModeObersver;
	private AcDataObersver mDeviceDataObersver;
	private NoAvailableDeviceObersver mNoAvailableDeviceObersver;
	private AcRefreshUI mAcRefreshUI;
	private AcDeviceOfflineObersver mAcDeviceOfflineObersver;

	private boolean isFirstUpdateRemoteList = true;

	/**
	 * Receives socket commands through the SOCKETREORDER case. While it is null those commands are
	 * dropped.
	 */
	private SocketCmdListener mSocketCmdListener = null;//空调插座

	public boolean isBinding = false;

	public boolean isSocketWIFIConfigFinish = false;// 重新配网是否成功
	public boolean isSocketWIFIConfigStatus = false;// 同意或者拒绝配网

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates this object. Messages posted here from pool threads reach observers on that thread.
	 */
	private Handler mOperationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An empty server list still goes to setRemoteDeviceList, which replaces the remote
			// list with an empty one. connect2XMPP runs even when the payload is null.
			case ModelType.GetBindDevice: // 远程设备列表
				FetchBindDevices temp = (FetchBindDevices) msg.obj;
				if (temp != null) {
					// 如果设备列表为空则 显示 推荐列表
					if (temp.server.result.acsArray == null ||
							temp.server.result.acsArray.size() == 0) {
						// Called without a null check, so setNoAvailableDeviceObersver must run
						// before the first bound-device response arrives.
						mNoAvailableDeviceObersver.deviceListEmpty();
					}
					setRemoteDeviceList(temp.server.result.acsArray);
					// The reply comes back to this same handler as QueryAllGroupInfo. That case
					// calls setGroups, which posts AC_REMOTE_DEVICE_FINISHED, so observers learn
					// the list is done only after the groups are stored.
					getAllGroupInfo(ModelType.QueryAllGroupInfo,
							mOperationHandler);
				}
				connect2XMPP();
				break;
			case ModelType.QueryAllGroupInfo: // 分组信息
				Groups group = (Groups) msg.obj;
				setGroups(group);
				break;
			case ModelType.GPS: // 用户GPS信息
				ResponseGpsInfo gpsInfo = (ResponseGpsInfo) msg.obj;
				if (mDeviceListObersver != null) {
					mDeviceListObersver.userGps(gpsInfo);
				}
				break;
			case ModelType.MODIFYNAME: // 重命名结果
				ModelBase base = (ModelBase) msg.obj;
				// Only the exact string "done" counts as success; any other result code reports
				// "fail". msg.obj must be a non-null ModelBase.
				if (base.resultcode.equals("done")) {
					if (mDeviceListObersver != null) {
						mDeviceListObersver.refreshAcName("success");
					}
				} else {
					if (mDeviceListObersver != null) {
						mDeviceListObersver.refreshAcName("fail");
					}
				}
				break;
			case OperationType.AC_STRAINER_NOTICE: // 滤网提醒
				// An arg1 of -1 means no dialog; any other value is passed to the strainer dialog.
				int no_filter = msg.arg1;
				if (no_filter != -1) {
					ChiqAcApplication.get().strainerDialog(no_filter);
				}
				break;
			case OperationType.AC_REMOTE_DEVICE_FINISHED:
				Log.e("PH---","AC_REMOTE_DEVICE_FINISHED");
				if (mDeviceListObersver != null) {
					mDeviceListObersver.deviceListFinished();
				}
				break;
			// This literal cannot equal OperationType.AC_ALL_STATUS_CALL_BACK, because duplicate
			// case labels do not compile. Both cases end in updateData. The updateSmartSelectState
			// methods post this value.
			case 262: // AC_ALL_STATUS_CALL_BACK
				if (mDeviceDataObersver != null) {
					Logger.println("AC_ALL_STATUS_CALL_BACK-------updateData");
					Log.i("PH---","AC_ALL_STATUS_CALL_BACK----->");
					mDeviceDataObersver.updateData();
				}
				break;
			case OperationType.AC_LOGIN_USER_UNIT_SUCCESS: // 用户机组信息获取成功
				// The cast unboxes, so msg.obj must be a non-null Boolean. A false result is
				// ignored and no observer is told.
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess && mUserUnitObserver != null) {
					mUserUnitObserver.onSuccess();
				}
				break;
			case OperationType.AC_LOGIN_USER_UNIT_EXCEPTION: // 用户机组信息获取失败
				String message = (String) msg.obj;
				if (mUserUnitObserver != null) {
					Log.i("Login",
							"\u93b5\u0447\u6553\u9359\ue0a4\ue56e\u93b7\u5cf0\u7d8d\u6fb6\u904d\u6553\u93c9\u677f\u5696\u93b7\u70fd\u6553\u93c2\u3086\u5af9");
					mUserUnitObserver.onFailed(message);
				}
				break;
			case OperationType.AC_REFRESH_LIST: // 本地设备列表刷新完成
				if (mDeviceListObersver != null) {
					mDeviceListObersver.deviceListFinished();
				}
				break;
			case OperationType.AC_GET_GROUP_SWITCH:
				Log.e("PH---","AC_GET_GROUP_SWITCH");
				// The device's new status is written into the choreographer before the observer is
				// notified, so the list it redraws already shows the change.
				DeviceItem xmppStatusDevice = (DeviceItem) msg.obj;
				if(xmppStatusDevice != null){
					updateDeviceStatus(xmppStatusDevice);//远程控制更新XMPP的状态
					Logger.d("ACHandlingOperation getGroupSwitch...");
					
					if(mDeviceListObersver != null){
						mDeviceListObersver.xmppPresenceOnline(xmppStatusDevice.acsn);
						mDeviceListObersver.deviceListFinished();
					}
				}
				
				break;
			case OperationType.AC_AIR_FRESH_NOTICE: // 云智能弹窗
				ChiqAcApplication.get().airfreshDialog();
				break;
			case OperationType.AC_ALL_STATUS_CALL_BACK:
				if (mDeviceDataObersver != null) {
					Log.i("PH---","AC_ALL_STATUS_CALL_BACK----->");
					mDeviceDataObersver.updateData();
				}
				break;
			case OperationType.AC_IPP_REPORT_STATUS_CALL_BACK:
				Log.i("PH---","AC_IPP_REPORT_STATUS_CALL_BACK----->");
				if (mDeviceDataObersver != null) {
					mDeviceDataObersver.updateData();
				}
				break;
			case OperationType.AC_XMPP_PRESENCE_CHANGE:
				Log.i("PH---","AC_XMPP_PRESENCE_CHANGE");
				String acsn = (String) msg.obj;
				int resultCode = msg.arg1;
				// arg1 0 marks presence off through the list observer, arg1 1 reports the device
				// offline through the offline observer, and other values are ignored.
				if (resultCode == 0) {
					if (mDeviceListObersver != null) {
						mDeviceListObersver.xmppPresenceOff(acsn);
					}

				} else if (resultCode == 1) {
					if (mAcDeviceOfflineObersver != null) {
						mAcDeviceOfflineObersver.offLine(acsn);
					}
				}
				break;
			case OperationType.AC_IPP_DEVICE_REMOVE: // 本地设备移除
				int devId = msg.arg1;
				// arg1 carries the LAN device id, which is turned into an SN and removed from the
				// local list.
				handleLocalRemove(devId);
				break;
			case OperationType.AC_CHILD_PROTECTION: // 儿童保护提醒
				// 判断有没有设置提醒
				boolean isNotice = PreferencesService.getInt("childProtectNoteType") != 0;
				if (isNotice) {
					ChiqAcApplication.get().childWarning();
				}

				break;
			case OperationType.AC_XMPP_CONFLICT: // XMPP 冲突
				ChiqAcApplication.get().xmppConflict();
				break;
			case OperationType.AC_IPP_GET_SMART_MODE:
				// Only a handler created by initialAcStatus can answer this; otherwise the message
				// is dropped.
				if (handling != null) {
					Log.i("PH---","AC_IPP_GET_SMART_MODE");
					handling.getSmartMode();
				}
				break;
			// Tells the list observer it is finished before marking the socket online, so it
			// refreshes first and then applies the presence.
			case OperationType.SOCKET_UPDATA_FINISHED: // 插座上线
				String socketSn = (String) msg.obj;
				if (mDeviceListObersver != null) {
					mDeviceListObersver.deviceListFinished();
				}
				if (mDeviceListObersver != null) {
					mDeviceListObersver.xmppPresenceOnline(socketSn);
				}
				break;
			case Constants.SOCKETREORDER:
				if (mSocketCmdListener != null) {
					JSONObject param = (JSONObject) msg.obj;
					Log.d("PH---","Constants.SOCKETREORDER");
					mSocketCmdListener.parseCmd(param);
				}
				break;
			// Both constants fall through to the same handling. mSocketDeviceStatusListener has no
			// null check here, so setmDeviceStatusListener must run first.
			case Constants.SOCKET_BIND_DEBVICE_STATUS:
			case Constants.SOCKET_WIFI_STATUS: // 插座在线状态
				String sn = (String) msg.obj;
				mSocketDeviceStatusListener.deviceIsOnline(sn);
				break;
			default:
				break;
			}
		}

		
	};

	/**
	 * Only the XMPP manager is built here. The observers are all null until their setters run.
	 */
	public ACHandlingOperation(ChiqAcApplication application) {
		mXmppManager = new XmppManager(application);

	}

	private void connect2XMPP() {
		// Connects only when both a username and a password are stored. Any exception is logged
		// and swallowed, so the handler case that called this still completes.
		try {
			// 已经设置了用户名和密码
			if (PreferencesService.contains("username") &&
					PreferencesService.contains("password")) {
				mXmppManager.setUserName(
						PreferencesService.getUser());
				mXmppManager.setPassword(
						PreferencesService.getPassword());
				mXmppManager.connect();
			}
		} catch (Exception e) {
			Log.e("PH---", "connect2XMPP failed", e);
		}
	}

	/*********************** XMPP-Component ********************/
	protected void confirmFriendShips(String acsn) {
		// Adds the SN as an XMPP contact. Unlike disconnXmpp, this checks the manager for null.
		if(mXmppManager!=null){
			mXmppManager.addXmppFriend(acsn);
		}
	}

	public XmppManager getXmppManager() {
		return mXmppManager;
	}

	public void disconnXmpp() {
		mXmppManager.disconnect();
	}

	public void updateDeviceStatus(DeviceItem xmppStatusDevice) {
		// A null item is ignored; otherwise the choreographer updates the entry with the matching
		// device.
		if(xmppStatusDevice!=null){
			choreographer.updateSingleDeviceStatus(xmppStatusDevice);
		}
	}

	/**
	 * 获取当前设备不支持的功能编号列表
	 * 
	 * @return
	 */
	public List<Integer> getUnsupportFunction() {
		// Returns null, not an empty list, when no device has been initialized.
		return handling != null ? handling.getUnsupportFunction() : null;
	};

	/**
	 * 生成本地模式处理句柄类
	 * 
	 * @param acsn
	 * @param currentModel
	 *            当前工作模式
	 * @param devicetype
	 *            设备类型，为空时从SN中解析
	 */
	private void generateLocalHandling(String acsn, AcWorkModel currentModel,
			String devicetype) {
		// An empty or null type falls back to the one ACHandling parses out of the SN.
		if(TextUtils.isEmpty(devicetype)){
			devicetype = ACHandling.getDeviceTypeFromSn(acsn);
		}
		// Several GT variants, E_AW1, Q1N, Q2C and every unlisted type get ACGtPbLocalHandling,
		// while Q1L uses the Q1V cabinet handler. Types that only the remote switch lists, such as
		// KZ_BOX or SMART_SOCKET, fall to the default here.
		switch (ACHandling.getDeviceType(devicetype)) {
		case GT_HIK:
			handling = new ACGtPbLocalHandling(acsn);
			break;
		case GT_ZDHIK:
			handling = new ACGtPbLocalHandling(acsn);
			break;
		case GT_DHIK:
			handling = new ACGtPbLocalHandling(acsn);
			break;
		case E_AW1:
			handling = new ACGtPbLocalHandling(acsn);
			break;
		case GT_KIZ:
			handling = new ACGtPbLocalHandling(acsn);
			break;
		case GT_DKIZ:
			handling = new ACGtPbLocalHandling(acsn);
			break;
		case GT_DVPC:
			handling = new ACGtPbLocalHandling(acsn);
			break;
		case GT_ZDKIZ:
			handling = new ACGtPbLocalHandling(acsn);
			break;
		case GT_ZDKIY:
			handling = new ACGtPbLocalHandling(acsn);
			break;
		case Q1L:
			handling = new ACQ1vGuiLocalHandling(acsn);
			break;
		case Q1N:
			handling = new ACGtPbLocalHandling(acsn);	
			break;
			case Q1D:
				handling = new ACQ1dLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACQ1dLocalHandling....");
				break;
			case Q1V_gua:
				handling = new ACQ1vGuaLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACQ1vGuaLocalHandling....");
				break;
			case Q1V_gui:
				handling = new ACQ1vGuiLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACQ1vGuiLocalHandling....");
				break;
			case PB:
				handling = new ACPbLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACPbLocalHandling....");
				break;
			case QC:
				handling = new ACQcLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACQcLocalHandling....");
				break;
			case Q1B_GUI:
				handling = new ACQ1bGuiLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACQ1bGuiLocalHandling....");
				break;
			case Q1B_GUA:
				handling = new ACQ1bGuaLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACQ1bGuaLocalHandling....");
				break;
			case Q1M:
				handling = new ACQ1mLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACQ1mLocalHandling....");
				break;
			case GT_PB:
				handling = new ACGtPbLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACGtPbLocalHandling....");
				break;
			case GT_QC:
				handling = new ACGtQcLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACGtQcLocalHandling....");
				break;
			case GT_Q1B_GUI:
				handling = new ACGtQ1bGuiLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACGtQ1bGuiLocalHandling....");
				break;
			case GT_Q1B_GUA:
				handling = new ACGtQ1bGuaLocalHandling(acsn);
				Logger.d("ACHandlingOperation generateLocalHandling ACGtQ1bGuaLocalHandling....");
				break;
		case Q2C:
			handling = new ACGtPbLocalHandling(acsn);
			break;
		default:
			handling = new ACGtPbLocalHandling(acsn);
			Logger.d("ACHandlingOperation generateLocalHandling null handling....");
			break;
		}

		// Every branch assigns a handler, so this block always runs. It stamps the SN, type and
		// mode, and also sets the static currentWorkModel4Mobile shared through ACHandling.
		if (handling != null) {
			handling.dataPool.AcSn = acsn;
			handling.setDeviceType(devicetype);
			handling.dataPool.mCurrentModel = currentModel;
			ACHandling.currentWorkModel4Mobile = currentModel;
		}
	}

	/**
	 * 生成远程模式句柄类
	 * 
	 * @param acsn
	 * @param devicetype
	 *            设备类型，为空时从SN中解析
	 */
	private void generateRemoteHandling(String acsn, String devicetype) {
		if(TextUtils.isEmpty(devicetype)){
			devicetype = ACHandling.getDeviceTypeFromSn(acsn);
		}
		// This switch adds remote-only types (KZ_BOX, Q1L_GUA, GT_Q1L_GUA, E_2_GUA, E_A_GUA,
		// AIR_CLEANER, SMART_SOCKET), each built around the shared XmppManager. Unlisted types
		// default to ACGtPbRemoteHandling.
		switch (ACHandling.getDeviceType(devicetype)) {
		
		case GT_HIK:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			break;
		case GT_ZDHIK:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			break;
		case GT_DHIK:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			break;
		case E_AW1:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			break;
		case GT_KIZ:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			break;
		case GT_DKIZ:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			break;
		case GT_DVPC:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			break;
		case GT_ZDKIZ:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			break;
		case GT_ZDKIY:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			break;
		case Q1L:
			handling = new ACQ1vGuiRemoteHandling(mXmppManager);
			break;
		case Q1N:
			handling = new ACGtPbRemoteHandling(mXmppManager);	
			break;
		case Q1D:
			handling = new ACQ1dGuiRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACQ1dGuiRemoteHandling....");
			break;
		case Q1V_gua:
			handling = new ACQ1vGuaRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACQ1vGuaRemoteHandling....");
			break;
		case Q1V_gui:
			handling = new ACQ1vGuiRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACQ1vGuiRemoteHandling....");
			break;
		case PB:
			handling = new ACPbRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACPbRemoteHandling....");
			break;
		case Q1L_GUA:
			handling = new ACQ1lGuaRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACQ1lGuaRemoteHandling....");
			break;
		case QC:
			handling = new ACQcRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACQcRemoteHandling....");
			break;
		case KZ_BOX:
			handling = new ACAliBoxRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACAliBoxRemoteHandling....");
			break;
		case Q1B_GUI:
			handling = new ACQ1bGuiRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACQ1bGuiRemoteHandling....");
			break;
		case Q1B_GUA:
			handling = new ACQ1bGuaRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACQ1bGuaRemoteHandling....");
			break;
		case Q1M:
			handling = new ACQ1MRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACQ1MRemoteHandling....");
			break;
		case GT_PB:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACGtPbRemoteHandling....");
			break;
		case GT_QC:
			handling = new ACGtQcRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACGtQcRemoteHandling....");
			break;
		case GT_Q1B_GUI:
			handling = new ACGtQ1bGuiRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACGtQ1bGuiRemoteHandling....");
			break;
		case GT_Q1B_GUA:
			handling = new ACGtQ1bGuaRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACGtQ1bGuaRemoteHandling....");
			break;
		case GT_Q1L_GUA:
			handling = new ACGtQ1lGuaRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling ACGtQ1lGuaRemoteHandling....");
			break;
		
		
			case E_2_GUA:
				handling = new ACEbusinessRemoteGua2Handling(mXmppManager);
				break;
			case E_A_GUA:
				handling = new ACEbusinessRemoteGuaAHandling(mXmppManager);
				break;
		case AIR_CLEANER:
			handling = new AirCleanerRemoteHandling(mXmppManager);
			break;
		case SMART_SOCKET:
			handling = new SocketRemoteHandling(mXmppManager);
			break;
		case Q2C:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			break;
		default:
			handling = new ACGtPbRemoteHandling(mXmppManager);
			Logger.d("ACHandlingOperation generateRemoteHandling handling null....");
			break;
		}

		// The mode is forced to Remote, whatever mode the device item carried.
		if (handling != null) {
			handling.dataPool.AcSn = acsn;
			handling.setDeviceType(devicetype);
			handling.dataPool.mCurrentModel = AcWorkModel.Remote;
			ACHandling.currentWorkModel4Mobile = AcWorkModel.Remote;
		}
	}

	/**
	 * 初始化空调运行状态
	 * 
	 * @param acsn
	 */
	private void initialAcStatus(String acsn, AcWorkModel connectionMode,
			String devicetype) {

		// Local and Net both build a local handler. The mode is passed through, so the data pool
		// records which of the two it is. Any other mode clears the handler.
		switch (connectionMode) {
		case Local:
			generateLocalHandling(acsn, connectionMode, devicetype);
			break;
		case Net:
			generateLocalHandling(acsn, connectionMode, devicetype);
			break;
		case Remote:
			generateRemoteHandling(acsn,devicetype);
			break;
		default:
			handling = null;
			break;
		}
		if (handling != null) {
			// Attaching the handler here makes the handling's results arrive as messages in
			// mOperationHandler's switch.
			handling.setHandler(mOperationHandler);
		}else{
			Logger.d("ACHandling initialAcStatus handling null....");
		}
	}

	
	/**
	 * 初始化第一个设备的状态
	 */
	public void initialAcStatus() {
		// Takes the first device the choreographer reports as available. When there is none, the
		// no-device observer is called without a null check.
		SN2WorkModel model = choreographer.getFirstAvailableDevice();
		if (model != null) {
			String sn = model.sn;
			String devicetype = model.deviceType;
			// 初始化时实例化第一个设备的信息
			initialAcStatus(sn, model.workModel, devicetype);
			if (!TextUtils.isEmpty(sn)) {
				// An empty SN still builds a handler but skips init, so the handler has no loaded
				// device.
				loading(sn, model.nickName);
			}
		} else {
			mNoAvailableDeviceObersver.noDeviceAvailable();
		}
	}

	private void loading(String sn, String nickName) {
		if (!TextUtils.isEmpty(sn) && handling != null) {
			// init must come first: the nickname is written into the data pool that init has just
			// prepared for this SN.
			handling.init(sn);
			handling.dataPool.AcNickName = nickName;
		}
	}

	/**
	 * 返回时重新加载
	 * 
	 * @param sn
	 */
	public void onResume(String sn) {
		// Re-initializes the existing handler with the given SN. The handler type is not rebuilt,
		// so the SN should belong to the same device type.
		if (handling != null) {
			handling.init(sn);
		}
	}
	
	/**
	 * 点选造作确认，初始化当前设备
	 * @param dev
	 */
	public void onCheckDevice(DeviceItem dev){
		initialCertainAcStatus(dev);
	}

	/**
	 * 初始化当前选中的设备
	 * 
	 * @param dev
	 */
	public void initialCertainAcStatus(DeviceItem dev) {
		if (null != dev) {
			// The item's acmodel serves as the device type; an empty value makes generation fall
			// back to parsing the SN.
			String deviceType = dev.acmodel;
			String sn = dev.acsn;
			AcWorkModel workModel = dev.workModel;
			initialAcStatus(sn, workModel, deviceType);

			loading(sn, dev.acnickname);
		}
	}

	/**
	 * 设置远程设备列表
	 */
	public void setRemoteDeviceList(LinkedList<AcsObject> aDevicelist) {
		// Builds a new list rather than editing the old one. A known SN keeps its stored fields,
		// and a new SN gets defaults. For example, an existing "Bedroom" entry stays "Bedroom"
		// even when the server sends "Room2", unless that SN is the one being renamed.
		List<DeviceItem> mRemoteDeviceList = new ArrayList<DeviceItem>();

		DeviceItem device;

		if (aDevicelist != null && aDevicelist.size() > 0) {
			Logger.d("ACHandling handleRemoteDevList start....");
			for (AcsObject dev : aDevicelist) {
				device = new DeviceItem();
				boolean matched = false;
				for (DeviceItem item : getRemoteDeviceList()) {
					// 原始列表与服务器列表进行匹配，沿用已有设备信息
					if (item.acsn.equalsIgnoreCase(dev.acsn)) {
						device.acsn = item.acsn;
						device.acmodel = item.acmodel;
						device.devicetype = item.devicetype;
						device.status = item.status;
						device.workModel = item.workModel;
						device.acid = item.acid;
						device.socType = item.socType;
						device.acdeviceversion = item.acdeviceversion;
						device.mUpdateHWVersion = item.mUpdateHWVersion;
						// The SN being renamed takes the server's nickname, and the rename marker
						// is then cleared, so later refreshes go back to keeping the local name.
						if(!ChiqAcApplication.get().getReNameAcsn().equalsIgnoreCase(item.acsn)){
							device.acnickname = item.acnickname;
							mRemoteDeviceList.add(device);
						}else{
							device.acnickname = dev.acnickname;
							mRemoteDeviceList.add(device);	
							ChiqAcApplication.get().setIsModifiedDeviceName(false, "");
						}
						matched = true;
						break;
					}
				}
				if (!matched) {
					// 原始列表中没有的新设备直接添加进列表
					String uuid = dev.acsn;
	
					String nickName = dev.acnickname;
					if (nickName == null || TextUtils.isEmpty(nickName)) {
						// With no nickname, the SN from index 20 on becomes the name. A
						// 24-character SN yields its last 4 characters, a 20-character SN yields
						// an empty name, and a shorter SN throws StringIndexOutOfBoundsException.
						device.acnickname = uuid.substring(20);
					} else {
						device.acnickname = dev.acnickname;
					}
					device.acsn = uuid;
					// A model equal to the literal "acmodel", in any letter case, is stored as an
					// empty model before its device type is worked out.
					if("acmodel".equalsIgnoreCase(dev.acmodel)){
						device.acmodel = "";
					}else{
						device.acmodel = dev.acmodel;
					}
					device.devicetype = ACHandling.getDeviceType(device.acmodel).name();
					// New remote entries start offline and in Remote mode. Presence messages later
					// switch them online.
					device.status = false;
					device.workModel = AcWorkModel.Remote;
					device.acid = dev.acid;
					mRemoteDeviceList.add(device);
				}
			}
			Logger.d("ACHandling handleRemoteDevList end....");
		}
		// Runs even for a null or empty input, so the remote list is then replaced with an empty
		// one.
		choreographer.updateRemoteDevList(mRemoteDeviceList);
	}

	/**
	 * 获取所有设备的分组信息
	 * @param workmode  回调消息类型
	 * @param mHandler  回调handler
	 */
	public void getAllGroupInfo(int workmode,Handler mHandler){
		// Collects the SN of every remote device for one group query.
		RequestQueryGroups brq = new RequestQueryGroups();
		List<DeviceItem> mRemoteDeviceList = choreographer.getRemoteDeviceList();
		for (DeviceItem dev : mRemoteDeviceList) {
			brq.sns.add(dev.acsn);
		}
		// With no SNs, no request is made and setGroups(null) is called directly, so
		// AC_REMOTE_DEVICE_FINISHED is still posted and observers are never left waiting.
		if (brq.sns.size() > 0) {
			AsyncTaskManager.getInstance().getGroupInfo(workmode, brq, mHandler);
		}else{
			setGroups(null);
		}
	}
	
	/**
	 * 更新分组信息并通知远程设备列表完成
	 * 
	 * @param groups
	 */
	public void setGroups(Groups groups){
		// Storing the groups before posting means observers reading the list after
		// AC_REMOTE_DEVICE_FINISHED see the group data.
		choreographer.updateRemoteDeviceGroupInfo(groups);
		mOperationHandler.sendEmptyMessage(OperationType.AC_REMOTE_DEVICE_FINISHED);
	}
	
	/**
	 * Stores the groups without posting AC_REMOTE_DEVICE_FINISHED; the boolean is not read.
	 */
	public void setGroups(Groups groups, boolean mode) {
		choreographer.updateRemoteDeviceGroupInfo(groups);
	}
	
	public Groups getGroups() {
		return choreographer.getGroups();
	}
	
	/**
	 * 刷新本地局域网内的设备
	 */
	public void localAddDevice() {
		if (!poolThreads.isShutdown()) {
			poolThreads.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// Waits half a second before reading the scanned devices. If interrupted,
						// it prints the stack trace and carries on with the read.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					List<IppDevice> list = ChiqAcApplication.get().mBinder.getIppDevices();
					List<DeviceItem> mLocalDeviceList = new ArrayList<DeviceItem>();
					if (list != null && list.size() > 0) {
						Logger.d("ACHandling handleLocalDevList start....");
						for (IppDevice dev : list) {
							// Only air conditioners are kept; any other IppDevice from the scan is
							// skipped.
							if (dev instanceof IppAirConditionner) {
								Logger.d("ACHandling handleLocalDevList IppAirConditionner....");
								IppAirConditionner ac = (IppAirConditionner) dev;
								String uuid = ac.getUUID();
								DeviceItem device = new DeviceItem();
								
								device.acnickname = ac.mName;
								device.acsn = uuid;
									
								// Local devices always take their model from the SN, unlike remote
								// devices, which use the server's acmodel.
								device.acmodel = ACHandling.getDeviceTypeFromSn(uuid);
								
								device.devicetype = ACHandling.getDeviceType(device.acmodel).name();
								device.deviceId = ac.getDeviceID();
								// LAN-found devices count as online and powered on as soon as they
								// are listed.
								device.status = true;
								device.acOrder = false;
								device.aPowstatu = true;
								Log.i("DEVICE","uuid="+uuid);
								Log.i("DEVICE","device.acmodel"+device.acmodel+"   device.devicetype="+device.devicetype+"   device.acsn="+device.acsn);
								// In STA mode the device is reached through the router (Net);
								// otherwise it is reached directly (Local).
								if (UtilTools.isSTAMode()) {
									device.workModel = AcWorkModel.Net;
								} else {
									device.workModel = AcWorkModel.Local;
								}
								int netValue = ac.getConnectedLowConsumptionMode();
								// Only the value 1 counts as connected; 0 or any other value gives
								// false.
								if(netValue==1){
									device.acConnectedNet = true;
								}
								else{
									device.acConnectedNet = false;
								}
								mLocalDeviceList.add(device);
							}
						}
						Logger.d("ACHandling handleLocalDevList end....");
					}
					// Replaces the whole local list, including with an empty one when the scan
					// found nothing.
					choreographer.updateLocalDevList(mLocalDeviceList);
					
					if(mLocalDeviceList==null || mLocalDeviceList.size()==0){
						// This observer call runs on the pool thread, not through the handler, and
						// it has no null check.
						mNoAvailableDeviceObersver.deviceListEmpty();
					}
					// Posting instead of calling hands the "finished" notification to the
					// handler's thread.
					mOperationHandler.sendEmptyMessage(OperationType.AC_REFRESH_LIST);
					
				}
			});
		}
	}
	
	/**
	 * Read by the socket status cases in the handler, which do not check it for null.
	 */
	private SocketDeviceStatusListener mSocketDeviceStatusListener;
	public void setmDeviceStatusListener(SocketDeviceStatusListener mDeviceStatusListener) {
		mSocketDeviceStatusListener = mDeviceStatusListener;
	}
	public ResponseAcBaseInfo getAcBaseInfo(){
		// Returns null when no device is initialized.
		return handling!=null?handling.getAcBaseInfo():null;
	}
	public void setPowerOnBuffer(int value){
		if(handling!=null){
			handling.setPowerOnBuffer(value);
		}
	}
	
	public ACDataPool getData(){
		// Without a handler, callers get a new empty pool, so they never see null, but changes to
		// it are not kept anywhere.
		return handling!=null?handling.getData():new ACDataPool();
	}
	public void setPowerOffBuffer(int value){
		if(handling!=null){
			handling.setPowerOffBuffer(value);
		}
	}
	
	///////////////////////////////////////*** 命令回调************************************************
	public void sendOrderCode(String orderStr){
		if(handling!=null){
			handling.sendOrderCode(orderStr);
		}
	}
	
	/**
	 * 设置空调定时器：计算距设定时间的时差并发送定时开关机指令
	 * 
	 * @param isPower
	 */
	public void timingCommonOperation(AiipDdfTimeT timeObject,
			boolean isPower) {
		// Turns the chosen hour and minute into a Date and splits it through TimingBean into hour,
		// minute and seconds, which constuctHex joins into a hex string.
		Date dateSet = UtilTools.getDateSetTime(timeObject.hour , timeObject.minute);
		Logger.d("THH", "ACHandingOperation timingCommonOperation dateSet=" + dateSet);
		TimingBean bean = UtilTools.getHourMinuteSeconds(dateSet);
		int temp;
		String dem = UtilTools.constuctHex(bean.getHour(), bean.getMinute(), bean.getSeconds());
		// The string is parsed as base 16; for example "1E" becomes 30. A string that is not hex
		// throws NumberFormatException before any command is sent.
		temp = Integer.valueOf(dem, 16);
		// The same time value goes to either the power-on or the power-off timer, chosen by
		// isPower.
		if (isPower) {
			setTimingPowerOn(timeObject, temp);
		} else {
			setTimingPowerOff(timeObject, temp);
		}
	}
	public void setTimingPowerOn(AiipDdfTimeT timeObject, int timingPowerOnTime){
		if(handling!=null){
			handling.setTimingPowerOn(timeObject, timingPowerOnTime);
		}
	}
	public void setTimingPowerOff(AiipDdfTimeT timeObject, int timingPowerOffTime){
		if(handling!=null){
			handling.setTimingPowerOff(timeObject, timingPowerOffTime);
		}
	}
	
	
	/**
	 * 更新远程设备列表中设备的在线状态
	 */
	public void updateDeviceListStatus(String sn,boolean status){
		// Both this and updateCertainDeviceStatus call the same choreographer method.
		choreographer.updateDeviceListStatus(sn,status);
	}
	
	/**
	 * 单独更新远程状态列表中电源是否开启状态
	 * @param sn
	 * @param status
	 */
	public void updateDeviceListPowerStatus(String sn,int status){
		// Power is passed as an int, unlike the boolean online status above.
		choreographer.updateDeviceListPowerStatus(sn,status);
	}
	/**
	 * 更新联网的状态
	 * @param sn
	 * @param status
	 */
	public void updateOnlineNet(String sn,int status){
		choreographer.updateOnlineNetStatus(sn,status);
	}
	
	
	/**
	 * 获取远程设备列表
	 * @return
	 */
	public List<DeviceItem> getBindingList(){
		return choreographer.getRemoteDeviceList();
	}
	/**
	 * 清空远程列表
	 */
	public void clearRemoteDevices(){
		// Clears the choreographer's lists; the current handler is kept.
		choreographer.clear();
	}
	
	
	
	
	
	public void updateCertainDeviceStatus(String acsn,boolean status){
		choreographer.updateDeviceListStatus(acsn, status);
	}

	/**
	 * 设置智能WIFI模块密码
	 * 
	 * @param value
	 */
	public void setAcWifi(String value) {
		if (handling != null) {
			handling.setAcWifi(value);
		}
	}

	/**
	 * 设置自动刷新频率
	 * 
	 * @param freq
	 */
	public void setAutoRefresh(int freq) {
		if (handling != null) {
			handling.setAutoRefresh(freq);
		}
	}

	/**
	 * 设置空气检测报警PM值
	 * 
	 * @param value
	 */
	public void setAirFreshPMTopLimit(byte value) {
		if (handling != null) {
			handling.setAirFreshPMTopLimit(value);
		}
	}

	/**
	 * 设置儿童保护提醒方式
	 */
	public void setChildProtectNoteType(int value) {
		if (handling != null) {
			handling.setChildProtectNoteType(value);
		}
	}

	public void setChildProjectTime(String aindexStr) {
		if (handling != null) {
			handling.setChildProjectTime(aindexStr);
		}
	}

	/**
	 * 设置动态区域设置坐标
	 * 
	 * @param xValue
	 * @param yValue
	 * @param index
	 */
	public void setDynamicAreaPoint(float xValue, float yValue, int index) {
		if (handling != null) {
			handling.setDynamicAreaPoint(xValue, yValue, index);
		}
	}

	/**
	 * 设置动态区域
	 */
	public void setDynamicArea(int value) {

		if (handling != null) {
			handling.setDynamicArea(value);
		}
	}

	/**
	 * 获取设备感应的人数数据
	 */
	public String getScanPeopleData() {
		return handling != null ? handling.getScanPeopleData() : "";
	}

	/**
	 * 设置滤网清洗提醒时间
	 */
	public void setStrainerNoticeTime(int time) {
		if (handling != null) {
			handling.setStrainerNoticeTime(time);
		}
	}

	/**
	 * 设置滤网清洗提醒状态 Strainer wash notice status
	 * 
	 * @param param
	 */
	public void setStrainerNoticeType(int param) {
		if (handling != null) {
			handling.setStrainerNoticeType(param);
		}
	}

	/**
	 * 设置低耗连接
	 * 
	 * @param param
	 */
	public void setConnected(byte param, String acsn) {
		if (handling != null) {
			handling.setConnected(param, acsn);
		}
	}

	/**
	 * 构造并控制低耗连接
	 * 
	 * @param value
	 */
	public void constructReconnctedControler(byte value, String acsn,
			AcWorkModel workModel) {
		Log.i("PH---","\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b7\u5f68\u9428\u52ed\u6ae2\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u59af\u2033\u7d21=: "+ workModel);
		// In Net mode the command goes straight to every scanned air conditioner whose UUID
		// matches the SN, ignoring letter case. It returns even if nothing matched, so Remote is
		// never tried.
		if (workModel == AcWorkModel.Net && !TextUtils.isEmpty(acsn)) {
			// 局域网：直接设置本地设备的低耗连接
			List<IppDevice> list = ChiqAcApplication.get().mBinder.getIppDevices();
			// getIppDevices is iterated without a null check here, unlike in localAddDevice.
			for (IppDevice dev : list) {
				if (dev instanceof IppAirConditionner) {
					IppAirConditionner ac = (IppAirConditionner) dev;
					if (ac.getUUID().equalsIgnoreCase(acsn)) {
						Log.i("PH---","\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c9\u7248\u62dd\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\ufffd-----> ");
						ac.setConnectedLowConsumptionMode(value);
					}
				}
			}
			return;
		}
		// Local mode, or an empty SN in either mode, sends nothing.
		if (workModel == AcWorkModel.Remote && !TextUtils.isEmpty(acsn)) {
			// 远程：通过XMPP发送指令
			Log.i("PH---","\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u6769\u6ec8\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9-----> ");
			// The byte is sent as its decimal text: 1 becomes "1" and -1 becomes "-1".
			mXmppManager.sendNetCommand(1322, String.valueOf(value), acsn);
		}
	}

	public void setNetConnected(byte value, String acsn,
			AcWorkModel type) {
		// Another name for constructReconnctedControler, with the same arguments.
		constructReconnctedControler(value, acsn, type);
	}

	/**
	 * 添加好友
	 * @param sn
	 */
	public void addFriend(String sn) {
		// Goes straight to XmppManager, so it works even before any device handler exists.
		if (mXmppManager != null) {
			mXmppManager.addXmppFriend(sn);
		}else{
			Logger.d("ACHandlingOperation add friend xmppmanager is null");
		}
	}
	/**
	 * 删除好友
	 * @param sn
	 */
	public void removeFriend(String sn) {
		// Removal goes through the current handler instead of XmppManager, so nothing happens
		// until a device is initialized.
		if(handling!=null)
			handling.removeFriend(sn);
	}

	/**
	 * 设置当地wifi信息
	 * 
	 * @param wifiinfo
	 * @param password
	 */
	public void localSetWifiInfo(String wifiinfo, String password) {
		if(handling!=null){
			handling.localSetWifiInfo(wifiinfo, password);
		}
	}
	
	public void resetAc2Local(){
		if(handling!=null){
			handling.resetAc2Local();
		}
	}
	
	/**
	 * 是否是绑定设备
	 */
	public boolean isBindingDevice() {
		// Asks the choreographer whether the current handler's SN is among the bound devices;
		// false when no handler exists.
		return (handling != null) ? choreographer
				.isBindingDevice(handling.dataPool.AcSn) : false;
	}

	public void setPower(int param) {
		if (handling != null) {
			handling.setPower(param);
		}
	}

	/********************生命周期回调**************************/
	public void clear() {
		if (handling != null) {
			handling.clear();
		}
	}

	public void setVoiceType(String voiceTypeString) {
		if (handling != null) {
			handling.setVoiceType(voiceTypeString);
		}
	}

	public void setVoiceVolume(int indexOf) {
		if (handling != null) {
			handling.setVoiceVolume(indexOf);
		}
	}

	public void setVoiceSwitch(int param) {
		if (handling != null) {
			handling.setVoiceSwitch(param);
		}
	}

	/**********************************************
	 *             		XMPP相关
	 **********************************************/
	public boolean isXmppAvailable() {
		// mXmppManager is created in the constructor, so this does not meet a null manager.
		return mXmppManager.isAuthenticated();
	}

	public Chat generateChat(String sn){
		mChatManager = mXmppManager.getChatManger();
		// The chat JID is the sn followed by "@tt.com"; the chat manager is fetched again on
		// every call.
		Chat chat = mChatManager.createChat(sn+"@tt.com", null);
		return chat;
	}
	/**
	 * 销毁
	 * @param isRestart
	 */
	public void destory(boolean isRestart) {
		// The handler destroys itself with the restart flag before being dropped. Afterwards the
		// lists are cleared and the list, data and user-unit observers are removed.
		if (handling != null) {
			handling.destory(isRestart);
		}
		handling = null;
		choreographer.clear();
		
		// 取消监听
		
		mDeviceListObersver = null;
		mDeviceListObersver = null;
		mDeviceDataObersver = null;
		mUserUnitObserver = null;
	}
	
	/**
	 * 获取设备类型
	 * @return
	 */
	public AcType getDeviceType(){
		// NONE stands for "no device selected" rather than null.
		return handling!=null?handling.getCurrentDeviceType():AcType.NONE;
	}
	
	/**
	 * 根据设备ID获取设备SN
	 * @return
	 */
	public String getAcsnFromDeviceId(String deviceId){
		// Lookup by a String id, separate from the private int overload used for LAN removal.
		return choreographer.getAcsnFromDeviceId(deviceId);
	}
	
	public List<DeviceItem> getAvailableDeviceList(){
		return choreographer.getAvailableList();
	}
	
	public List<DeviceItem> getRemoteDeviceList(){
		return choreographer.getRemoteDeviceList();
	}
	
	
	
	public List<DeviceItem> getLocalDeviceList(){
		return choreographer.getLocalDeviceList();
	}
	
	/**
	 * 
	 * @param devId
	 */
	public void handleLocalRemove(int devId) {
		// The choreographer lookup, which also drops the device from the local list, always runs;
		// the device list observer, when set, is then told of the removal.
		String acsn = getAcsnFromDeviceId(devId);
		if (mDeviceListObersver != null) {
			mDeviceListObersver.ippDeviceRemove(acsn);
		}
	}
	
	private String getAcsnFromDeviceId(int deviceId){
		// The choreographer's handleLocalRemove both finds the SN and drops the entry, so calling
		// this twice for the same id removes nothing more.
		String acsn = choreographer.handleLocalRemove(deviceId);
		return acsn;
	}
	
	/**
	 * 获取消息处理器
	 * @return
	 */
	public Handler getHandler(){
		// Lets other components post messages into the same switch that handles this class's own
		// results.
		return mOperationHandler;
	}
	
	/**
	 * 获取句柄
	 * @return
	 */
	public ACHandling getAcHandling(){
		return handling;
	}
	
    public void setAutoMode(int param){
    	if(handling!=null){
    		handling.setAutoMode(param);
    	}
    }
    
    public void setRunModel(AcRunModel mode){
    	if(handling!=null){
    		handling.setRunModel(mode);
    	}
    }
    
    public void setHorizontalWind(int param){
    	if(handling!=null){
    		handling.setHorizontalWind(param);
    	}
    }
    public void setVerticalWind(int param){
    	if(handling!=null){
    		handling.setVerticalWind(param);
    	}
    }
    public void setSleep(int param){
    	if(handling!=null){
    		handling.setSleep(param);
    	}
    }
    public void setElectricityHeat(int param){
    	if(handling!=null){
    		handling.setElectricityHeat(param);
    	}
    }
    public void setWindSpeed(int param){
    	if(handling!=null){
    		handling.setWindSpeed(param);
    	}
    }
    public void setAirClean(int param){
    	if(handling!=null){
    		handling.setAirClean(param);
    	}
    }
    public void setTemputer(float param){
    	// Only 16.0 to 32.0 inclusive reaches the device; 15.5 or 32.5 is dropped without notice.
    	if(param>= 16.0 && param<= 32.0){
    		if(handling!=null){
    			handling.setTemputer(param);
    		}
    	}
    }
    
    public void setSleepForLight(int param){
    	if(handling!=null){
    		handling.setSleepForLight(param);
    	}
    }
    
    
    /***************************************** 智能模式 ********************************************************/
    
    public void updateSmartSelectState(){
    	Log.d("mw", "ACHandingOperation updateSmartSelectState....and handing = "+ handling);
    	// Only runs when a device handler exists.
    	if(handling!=null){
    		// 通知服务器智能模式
        	handling.updateSmartSelectState();
        	AcWorkModel model = handling.dataPool.AcCurrentWorkModel;
        	// After the smart-mode update, non-remote handlers post 262 so the data observer
        	// refreshes at once; remote handlers post nothing here.
        	if(!handling.remote()){
        		mOperationHandler.sendEmptyMessage(262);
    		} 
    	}
    }
    
    public void updateSmartSelectStateForFa(){
    	Log.d("mw", "ACHandingOperation updateSmartSelectState....and handing = "+ handling);
    	if(handling!=null){
    		// 通知服务器智能模式
        	handling.updateSmartSelectState();
        	AcWorkModel model = handling.dataPool.AcCurrentWorkModel;
        	// Same as updateSmartSelectState, but local-ness is judged by the data pool's
        	// AcCurrentWorkModel being Local or Net instead of by remote().
        	if (model == AcWorkModel.Local || model == AcWorkModel.Net) {
        		mOperationHandler.sendEmptyMessage(262);
    		} 
    	}
    }
    
    
    
    
    
    
	/**
	 * 受人模式 
	 * @param param
	 */
    public void setWindForHuman(int param){
    	Log.d("mw", "ACHandingOperation handing ==="+ handling);
    	Log.d("mw", "ACHandingOperation setWindForHuman value ==="+ param);
    	if(handling!=null){
    		handling.setWindForHuman(param);
    	}
    }
    /**
     * 无人关机
     * @param param
     */
    public void setNobodyPowerOff(int param){
    	Log.d("mw", "ACHandingOperation handing ==="+ handling);
    	if(handling!=null){
    		handling.setNobodyPowerOff(param);
    	}
    }
    
    /**
     * 儿童保护
     */
	 public void setChildProtect(int param){
		if (handling != null) {
			handling.setChildProtect(param);
		}
	}
	 
	 /**
	  * 家庭会议
	  */
	 public void setFamilyMeeting(int param){
		if (handling != null) {
			handling.setFamilyMeeting(param);
		}
	 }


	/**
	 * Does nothing; teardown is done by destory(boolean).
	 */
	public void destroy() {
	}


	/**
	 * 如果设备列表没有就显示推荐列表,并进入推荐初始化
	 * @param mNoAvailableDeviceObersver
	 */
	public void setNoAvailableDeviceObersver( NoAvailableDeviceObersver mNoAvailableDeviceObersver) {
		// Must be set early: this observer is called without null checks in the bound-device,
		// first-device and LAN-scan paths.
		this.mNoAvailableDeviceObersver = mNoAvailableDeviceObersver;
	}
	
	public void setDeviceListObersver(AcDeviceListObersver mDeviceListObersver) {
		// Cleared again by destory.
		this.mDeviceListObersver = mDeviceListObersver;
	}

	public void setUserUnitOberver(UserUnitObserver observer) {
		this.mUserUnitObserver = observer;
	}

	public void setDeviceModeChangeListener(DeviceModeChange listener) {
		this.mDeviceModeObersver = listener;
	}
	
	public void setDeviceDataObersver(AcDataObersver mDeviceDataObersver) {
		// Receives updateData for all three status-callback cases in the handler.
		this.mDeviceDataObersver = mDeviceDataObersver;
	}

	public void setSmartBoaxObersver(AcRefreshUI mSmartBoaxObersver) {
		// Only stored here and returned by getAcRefreshUI; this class never calls it.
		this.mAcRefreshUI = mSmartBoaxObersver;
	}

	public AcRefreshUI getAcRefreshUI() {
		return mAcRefreshUI;
	}
	
	public void setAcDeviceOfflineObserver(AcDeviceOfflineObersver mAcDeviceOfflineObersver) {
		// Receives the resultCode 1 case of AC_XMPP_PRESENCE_CHANGE.
		this.mAcDeviceOfflineObersver = mAcDeviceOfflineObersver;
	}
	
	public void setSocketCmdListener(SocketCmdListener mSocketCmdListener) {
		this.mSocketCmdListener = mSocketCmdListener;
	}
	
	public void sendDeviceUpdateURL(String mUrl) {
		if(handling!=null){
			handling.sendDeviceUpdateURL(mUrl);
		}
	}
	
	public void sendDeviceAllStatusRequest() {
		// Asks for all status only over an authenticated XMPP session; otherwise nothing is sent.
		if(mXmppManager!=null&&mXmppManager.isAuthenticated()){
			mXmppManager.queryAllData();
		}
	}
	
	/*************************************** 空调插座命令控制 ********************************************/
	public void setSocketTemp(float temp) {
		if(handling!=null){
			handling.setSocketTemp(temp);
		}
	}
	
	public void setSocketLed(boolean param) {
		if (handling != null) {
			handling.setSocketLed(param);
		}
	}
	
	public void querySocketLedStatus(){
		if (handling != null) {
			handling.querySocketLedStatus();
		}
	}
	/**
	 * 控制空调工作模式
	 * @param param
	 */
	public void setSocketModel(String param) {
		if (handling != null) {
			handling.setSocketModel(param);
		}
	}
	/**
	 * 控制风速
	 * @param param
	 */
	public void setSocketWindSpeed(String param) {
		if (handling != null) {
			handling.setSocketWindSpeed(param);
		}
	}
	/**
	 * 手动控制风向
	 * @param param
	 */
	public void setSocketManualWindDirection(String param){
		if (handling != null) {
			handling.setSocketManualWindDirection(param);
		}
	}
	/**
	 * 查询插座所有状态
	 */
	public void querySocketStatus(){
		if (handling != null) {
			handling.querySocketStatus();
		}
	}
	
	/**
	 * 修改插座名称
	 * @param param
	 */
	public void setSocketName(String param, String device_pwd, int type) {
		if (handling != null) {
			handling.setSocketName(param, device_pwd, type);
		}
	}
	
	/**
	 * 设置插座定时
	 * @param index 定时器编号
	 * @param action 动作
	 * @param period 周期任务
	 * @param hour 小时
	 * @param minute 分
	 */
	public void setSocketTimer(int index, int action, int period, int hour, int minute) {
		if (handling != null) {
			handling.setSocketTimer(index, action, period, hour, minute);
		}
	}
	
	/**
	 * 对码
	 * 
	 * @param aSocketName
	 */
	public void requestSocketMatch(String aSocketName) {
		if (handling != null) {
			handling.requestSocketMatch(aSocketName);
		}
	}
	
	/**
	 * 初始化句柄
	 * 
	 * @param socketsn
	 */
	public boolean initSocketStatus(String socketsn) {
		if (handling != null) {
			// Returns the handler's answer, or false when no device is initialized.
			return handling.initSocketStatus(socketsn);
		}
		else
		{
			return false;
		}
	}
	/**
	   * 查询插座信息
	   */
	public void querySocketInfo(){
		if (handling != null) {
			handling.querySocketInfo();
		}
	}
	/**
	 * 设置插座电源
	 * @param socket
	 */
	public void setSocketPower(String socket){
		if (handling != null) {
			handling.setSocketPower(socket);
		}
	}
	/**
	 * 红外遥控码设置或查询
	 * @param type
	 * @param lirc_id
	 * @param code_length
	 * @param set_value
	 */
	public void setOrQueryIRCode(int type, int lirc_id, int code_length, String set_value){
		if (handling != null) {
			// One call covers both setting and querying, chosen by type.
			handling.setOrQueryIRCode(type, lirc_id, code_length,set_value);
		}
	}
}

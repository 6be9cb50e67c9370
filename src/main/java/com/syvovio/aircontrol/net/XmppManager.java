/*
 * Keeps an XMPP client session for controlling remote devices. It queues connect, register, login
 * and disconnect runnables on a single-thread executor and sends command and query messages to
 * per-device chat addresses formed as serial plus "@tt.com". Status reports arrive through the
 * MesssgeTypeCallBack methods; they are copied into the application's shared ACDataPool and then
 * announced to a Handler. addTask starts a runnable at once only when the queue is empty and
 * nothing is running; runTask starts the next queued one. setConnection must run before any send
 * method, because the ChatManager they all use is taken from the connection there.
 */
package com.syvovio.aircontrol.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.OperationType;
import com.syvovio.aircontrol.service.BindDeviceStatusService;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.Roster.SubscriptionMode;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.SmackException.NotLoggedInException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class XmppManager implements MesssgeTypeCallBack {

	public static final String XMPP_RESOURCE_NAME = "tt.com/";
	/**
	 * True while a submitted runnable is treated as in progress; read and written only under the
	 * mTaskList lock in addTask and runTask.
	 */
	private boolean running = false;
	private String username;
	private String password;
	private String xmppHost;
	private int xmppPort;
	/**
	 * Target serial for sendCommand, queryAllData, querySmartSelection and initial; while empty,
	 * the guarded methods among them send nothing.
	 */
	private String mCurrentAcsn = "";
	/**
	 * check() rejects every incoming report while this is still NONE, so it must be set before
	 * status updates are applied.
	 */
	private AcType mAcType = AcType.NONE;
	private ChiqAcApplication mApp = null;
	/**
	 * Incremented once per addTask and decremented in runTask and dropTask, so it follows queued
	 * work against started work.
	 */
	private TaskTracer mTaskTracer = null;
	/**
	 * Registered on the connection with mPacketFilter by rosterRequestAndResponse and removed
	 * again by the disconnect runnable.
	 */
	private PacketListener mPacketListener = null;
	
	private String mDeviceModel = "";

	/**
	 * One worker thread, so submitted runnables execute strictly one after another in submission
	 * order, even if runTask submits early.
	 */
	private ExecutorService mExecutorService = null;

	private ConnectionListener mConnectionListener = null;
	
	private XmppRequestGenerator mRequestGenerator = null;

	private XMPPConnection connection;
	private ChatManager xmppConnChatManager;
	/**
	 * Future of the most recently submitted runnable; runTask resets it to null before deciding
	 * whether to submit another.
	 */
	private Future<?> futureTask;
	private RosterListener mRosterListener = null;
	private PacketFilter mPacketFilter = null;
	private ChatManagerListener mChatManagerListener = null;

	/**
	 * FIFO of runnables waiting for the executor; the list object also serves as the lock guarding
	 * running and futureTask.
	 */
	private List<Runnable> mTaskList = null;

	/**
	 * Captured from the operation object in submitLoginTask; until connect() has been called it is
	 * null and every notification in this class is skipped.
	 */
	private Handler mNotificationHandler = null;

	private Thread mReconnection = null;
	/**
	 * Guards the check-and-start in startReconnectionThread so two callers cannot both start a
	 * reconnection thread.
	 */
	private final Object mReconnectionLock = new Object();

	public XmppManager(ChiqAcApplication context) {
		mApp = context;
		mTaskTracer = new TaskTracer();
		mExecutorService = Executors.newSingleThreadExecutor();
		// Created but not started here; because it is not alive, the first startReconnectionThread
		// call replaces it with a fresh running thread.
		mReconnection = new ReconnectionThread(this);
		mConnectionListener = new XmppConnectionListener(this);
		mRosterListener = new XmppRosterListener(this);
		mPacketFilter = new XmppPacketFilter(this);
		mChatManagerListener =  new CustomChatManagerListener(this,mApp);

		mTaskList = new ArrayList<Runnable>();

		// Credentials come from stored preferences; removeAccount blanks both the fields and the
		// stored values.
		username = PreferencesService.getInfo("xmpp_username");
		password = PreferencesService.getInfo("xmpp_password");

		Properties props = loadProperties();
		xmppHost = props.getProperty("xmppHost", "127.0.0.1");
		xmppPort = 5222;
		// A non-numeric port such as "abc" throws NumberFormatException and leaves xmppPort at the
		// 5222 assigned just above.
		try {
			xmppPort = Integer.parseInt(props.getProperty("xmppPort", "5222"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		mPacketListener = new PacketListener() {

			@Override
			public void processPacket(Packet packet)
					throws NotConnectedException {
			}
		};
		mRequestGenerator = new XmppRequestGenerator();
	}
	
	public ChatManager getChatManger()
	{
		return xmppConnChatManager;
	}   
	
	/**
	 * Attaches the roster listener only while connected; nothing here removes it.
	 */
	public void rosterStatus(){
        if(isConnected()){
            Roster roster = connection.getRoster();
            if(roster != null){
                roster.addRosterListener(mRosterListener);
                Logger.d("XmppManager rosterStatus success....");
            }
        }
    }

	public void setControlAcsn(String acsn) {
		mCurrentAcsn = acsn;
	}
	
	public void setDeviceType(AcType acType){
		this.mAcType = acType;
	}
	
	public void setDeviceModel(String deviceModel){
		this.mDeviceModel = deviceModel;
	}
	
	public AcType getDeviceType(){
		return mAcType;
	}
	
	public String getDeviceModel(){
		return mDeviceModel;
	}

	public String getControlAcsn() {
		return mCurrentAcsn;
	}

	/**
	 * The initialization method, send message to get the current machine state
	 * to achieve synchronization.
	 */
	public void initial() {
		// Runs only with a serial chosen and an authenticated session, otherwise nothing is
		// requested.
		if (!TextUtils.isEmpty(mCurrentAcsn) && isAuthenticated()) {
			if(mApp.mAcOperation.getData().AcCurrentType==AcType.SMART_SOCKET){
				// Smart sockets get an online check at once and a socket info query about 3
				// seconds later on a separate thread, so the sleep never blocks the caller.
				checkSocketOnlineInfo(mCurrentAcsn);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							mApp.mAcOperation.querySocketInfo();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();				
			}else{
				// Non-socket devices get the smart-mode query unless the pool reports Q1L, and
				// then always a full status query.
				if(!mApp.mAcOperation.getData().isQ1L()){
					querySmartSelection();
				}				
				queryAllData();
			}
		}
	}

	/**
	 * Unlike initial, there is no serial or authentication guard here. A null chat manager, as
	 * before any setConnection, surfaces as NullPointerException and starts the reconnection
	 * thread instead of sending.
	 */
	public void queryAllData() {
		Chat chat = null;
		// The request names the device address and the stored user; the chat opened to the same
		// address is closed in finally after sending.
		String msgToSend = mRequestGenerator.getInstantstatus(mCurrentAcsn + "@tt.com", PreferencesService.getUser());;
		try {
			chat = xmppConnChatManager.createChat(mCurrentAcsn + "@tt.com", null);
			chat.sendMessage(msgToSend);
		} catch (NotConnectedException e) {
			e.printStackTrace();
			Logger.d("XmppManager queryAllData NotConnectedException....");
		} catch (XMPPException e) {
			e.printStackTrace();
			Logger.d("XmppManager queryAllData XMPPException....");
		} catch (NullPointerException e) {
			e.printStackTrace();
			Logger.d("XmppManager queryAllData NullPointerException....");
			startReconnectionThread();
		} finally {
			if (chat != null) {
				chat.close();
			}
		}
	}
	
	/**
	 * Sends the smart-mode query only when a serial is set; a NullPointerException from a missing
	 * chat manager starts the reconnection thread without logging.
	 */
	public void querySmartSelection(){
		if(!TextUtils.isEmpty(mCurrentAcsn)){
			Chat chat = null;
			String msgToSend = mRequestGenerator.getMultiplyModes(mCurrentAcsn + "@tt.com", PreferencesService.getUser());;
			try {
				chat = xmppConnChatManager.createChat(mCurrentAcsn + "@tt.com", null);
				chat.sendMessage(msgToSend);
			} catch (NotConnectedException e) {
				e.printStackTrace();
			} catch (XMPPException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				startReconnectionThread();
			} finally {
				if (chat != null) {
					chat.close();
				}
			}
		}
	}
	
	/**
	 * Reads the operation object's handler on each call, which may differ from the
	 * mNotificationHandler captured at connect time.
	 */
	public Handler getMainHandler() {
        return mApp.mAcOperation.getHandler();
	}
	
	/**
	 * mPacketFilter decides which incoming packets reach mPacketListener; nothing is registered
	 * while disconnected.
	 */
	public void rosterRequestAndResponse(){
		if(isConnected()){
			connection.addPacketListener(mPacketListener, mPacketFilter);
		}
	}
	
	public void sendCommand(int commandId, String commandValue) {
		// The delay is set to 6 on every call, even when the guard below prevents sending.
		BindDeviceStatusService.setDelayTime(6);
		// Requires a serial and an authenticated session; isAuthenticated implies a non-null
		// connection, for which setConnection has already created the chat manager used next.
		if (!TextUtils.isEmpty(mCurrentAcsn) && isAuthenticated()) {
			Chat chat = xmppConnChatManager.createChat(mCurrentAcsn + "@tt.com",null);
			String msgToSend = mRequestGenerator.getOrderString(commandId, commandValue, mCurrentAcsn);
			Log.i("PH---", "XMPP 发送命令=: " + msgToSend);
			try {
				chat.sendMessage(msgToSend);
			} catch (NotConnectedException e) {
				e.printStackTrace();
			} catch (XMPPException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (chat != null) {
					chat.close();
				}
			}
		}
	}

	/**
	 * Same flow as sendCommand but builds a socket payload for the current serial and leaves the
	 * status service delay unchanged.
	 */
	public void sendSocketCommand(int commandId, Object commandValue){
		if (!TextUtils.isEmpty(mCurrentAcsn) && isAuthenticated()) {
			Chat chat = xmppConnChatManager.createChat(mCurrentAcsn + "@tt.com",null);
			String msgToSend = mRequestGenerator.getSocketOrderString(commandId, commandValue, mCurrentAcsn);
			Log.i("PH---", "XMPP 发送命令=: " + msgToSend);
			try {
				chat.sendMessage(msgToSend);
			} catch (NotConnectedException e) {
				e.printStackTrace();
			} catch (XMPPException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (chat != null) {
					chat.close();
				}
			}
		}
	}
	
	/**
	 * Addresses the socket named by socketsn instead of mCurrentAcsn, so it works regardless of
	 * which device is selected.
	 */
	public void sendSocketCommand(int commandId, Object commandValue, String socketsn){
		if (!TextUtils.isEmpty(socketsn) && isAuthenticated()) {
			Chat chat = xmppConnChatManager.createChat(socketsn + "@tt.com",null);
			String msgToSend = mRequestGenerator.getSocketOrderString(commandId, commandValue, socketsn);
			Log.i("PH---", "XMPP 发送命令=: " + msgToSend);
			try {
				chat.sendMessage(msgToSend);
			} catch (NotConnectedException e) {
				e.printStackTrace();
			} catch (XMPPException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (chat != null) {
					chat.close();
				}
			}
		}
	}
	
	/**
	 * Targets the serial passed in rather than mCurrentAcsn, and like sendCommand sets the delay
	 * to 6 before the guard.
	 */
	public void sendNetCommand(int commandId, String commandValue, String sn){
		BindDeviceStatusService.setDelayTime(6);
		Log.i("PH---", "发送联网控制命令");
		if (!TextUtils.isEmpty(sn) && isAuthenticated()) {
			Chat chat = xmppConnChatManager.createChat(sn + "@tt.com", null);
			String msgToSend = mRequestGenerator.getOrderString(commandId, commandValue, sn);
			Log.i("PH---", "XMPP 发送的联网命令=: " + msgToSend);
			try {
				chat.sendMessage(msgToSend);
			} catch (NotConnectedException e) {
				e.printStackTrace();
			} catch (XMPPException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (chat != null) {
					chat.close();
				}
			}
		}
	}
	
	/**
	 * 重新检查设备是否在线
	 */
	public void recheckDevicePresence(String sn, boolean online) { 
		// An offline report marks only the first bound device whose serial matches
		// case-insensitively, posts a presence change with arg1 0 and updates the stored status;
		// an online report skips all of that.
		if (!online) {
			{
				List<DeviceItem> mDeviceList = mApp.mAcOperation.getBindingList();
				
				if (null != mDeviceList && mDeviceList.size() > 0) {
					for (DeviceItem item : mDeviceList) {
						if (item.acsn.equalsIgnoreCase(sn)) {
							item.status = online;
							Message msg = Message.obtain();
							msg.what = OperationType.AC_XMPP_PRESENCE_CHANGE;
							msg.obj = sn;
							msg.arg1 = 0;
							if (null != mNotificationHandler) {
								mNotificationHandler.sendMessage(msg);
							}
							mApp.mAcOperation.updateCertainDeviceStatus(sn, false);
							break;
						}
					}
				}
			}				
		} 
		// Whether online or offline, a fresh query follows, chosen by the device type derived from
		// the serial: sockets get the online check, others the status query.
		AcType deviceType = ACHandling.getDeviceType(ACHandling.getDeviceTypeFromSn(sn));
		if (AcType.SMART_SOCKET == deviceType) {
			checkSocketOnlineInfo(sn);
		} else {
			checkCertainDeviceStatus(sn);
		}
	}
	
	/**
	 * No authentication guard; when the chat manager is null or sending fails, the exception is
	 * printed and nothing is sent.
	 */
	public void sendDeviceOffLineCommand(String acsn) {
		String sendOffline = mRequestGenerator.sendDeviceOffLine(acsn, PreferencesService.getUser());
		Chat sendOfflineChart = null;
		try {
			sendOfflineChart = xmppConnChatManager.createChat(acsn + "@tt.com",null);
			Log.v("rowan", "rowan---sendOffline = -" + sendOffline);
			sendOfflineChart.sendMessage(sendOffline);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sendOfflineChart != null) {
				sendOfflineChart.close();
			}
		}	
	}
	
	/**
	 * Skips entries with a null or empty serial and all smart sockets, so only other device types
	 * receive the offline message.
	 */
	public synchronized void sendAllOfflineCommand(){
		List<DeviceItem> deviceList = mApp.mAcOperation.getRemoteDeviceList();
		if (null != deviceList && deviceList.size() > 0) {
			for(DeviceItem item : deviceList) {
				Log.v("rowan", "rowan---sendAllOfflineCommand = -" + item.acsn + "deviceList.size=" + deviceList.size());
				if (null==item.acsn || item.acsn.equals("") || AcType.SMART_SOCKET == ACHandling.getDeviceType(ACHandling.getDeviceTypeFromSn(item.acsn)))
				{
					Log.e("PH---", "设置掉线的设备号为空   item.acsn=  " + item.acsn);
					continue;
				}
				sendDeviceOffLineCommand(item.acsn);
			}
		}
	}
	
	/**
	 * Sends one people-adjust query per remote device; unlike sendAllOfflineCommand, no serial is
	 * skipped.
	 */
	public synchronized void sendPeopleadjustCommand() {
		List<DeviceItem> deviceList = mApp.mAcOperation.getRemoteDeviceList();
		if (null != deviceList && deviceList.size() > 0) {
			for (DeviceItem item : deviceList) {
				checkPeopleadjustStatus(item.acsn);
			}
		}		
	}
	
	public void checkPeopleadjustStatus(String acsn) {
		String getPeopleadjust = mRequestGenerator.sendRepeopleadjust(acsn, PreferencesService.getUser());
		Log.v("rowan", "rowan-------------->getPeopleadjust = " + getPeopleadjust);
		Chat getPeopleadjustChat = null;
		try {
			getPeopleadjustChat = xmppConnChatManager.createChat(acsn + "@tt.com",null);
			getPeopleadjustChat.sendMessage(getPeopleadjust);
			Log.v("rowan", "rowan-------------->getPeopleadjust = done ");
		} catch (NotConnectedException e) {
			e.printStackTrace();
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			if (getPeopleadjustChat != null) {
				getPeopleadjustChat.close();
			}
		}
	}
	
	public void checkCertainDeviceStatus(String acsn) {
		// The status request carries the device address and the stored user; failures, including a
		// null chat manager, are only printed.
		String getGroupSwitch = mRequestGenerator.getAcStatus(acsn, PreferencesService.getUser());
		Chat getGroupSwitchChat = null;
		try {
			getGroupSwitchChat = xmppConnChatManager.createChat(acsn + "@tt.com",null);
			Log.i("KTL", "getGroupSwitch=: --------------------------" + acsn);
			getGroupSwitchChat.sendMessage(getGroupSwitch);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			if (getGroupSwitchChat != null) {
				getGroupSwitchChat.close();
			}
		}
	}

	/**
	 * This same socket request with an empty value is the online check used by initial,
	 * recheckDevicePresence and checkAllDeviceStatus for sockets.
	 */
	public void checkSocketOnlineInfo(String acsn){
		Chat chat = null;
		String msgToSend = mRequestGenerator.getSocketOrderString(6, "", acsn);
		try {
			chat = xmppConnChatManager.createChat(acsn + "@tt.com",null);
			Log.i("PH---", "checkSocketOnlineInfo=: " + msgToSend);
			chat.sendMessage(msgToSend);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			if (chat != null) {
				chat.close();
			}
		}
	}	

	/**
	 * Sends socket request 1 with an empty value to the given serial, with the same open, send and
	 * close pattern as the other queries.
	 */
	public void requestSocketMatch(String acsn){
		Chat chat = null;
		String onMsg = mRequestGenerator.getSocketOrderString(1, "", acsn);
		try {
			chat = xmppConnChatManager.createChat(acsn + "@tt.com",null);
			chat.sendMessage(onMsg);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			if (chat != null) {
				chat.close();
			}
		}	
	}
	
	/**
	 * Heartbeat: each call queries every remote device and raises its counter. Starting from 0,
	 * the fourth call makes it 4, which is above 3, so the device is marked offline. While the
	 * counter stays above 3, every later call posts the offline notification again, since nothing
	 * here resets it.
	 */
	public synchronized void checkAllDeviceStatus(){
		List<DeviceItem> deviceList = mApp.mAcOperation.getRemoteDeviceList();
		if (null != deviceList && deviceList.size() > 0) {
			for(DeviceItem item : deviceList) {
				AcType deviceType = ACHandling.getDeviceType(ACHandling.getDeviceTypeFromSn(item.acsn));
				if (AcType.SMART_SOCKET == deviceType) {
					checkSocketOnlineInfo(item.acsn);
				} else {
					checkCertainDeviceStatus(item.acsn);
				}
				item.mHeartSendIndex++;
				if (item.mHeartSendIndex > 3) { // 连续3个心跳都没回应，就认为这个设备的wifi掉线
					item.status = false;
					Message msg = Message.obtain();
					msg.what = OperationType.AC_XMPP_PRESENCE_CHANGE;
					msg.obj = item.acsn;
					msg.arg1 = 0;
					if (null != mNotificationHandler) {
						mNotificationHandler.sendMessage(msg);
					}
					mApp.mAcOperation.updateCertainDeviceStatus(item.acsn, false);
				}
			}
		}
	}

	/**
	 * A missing resource yields identifier 0, for which openRawResource throws; the exception is
	 * caught and the empty Properties make the constructor fall back to its defaults.
	 */
	private Properties loadProperties() {
		Properties props = new Properties();
		try {
			int id = mApp.getResources().getIdentifier("xmpp", "raw", mApp.getPackageName());
			InputStream in = mApp.getResources().openRawResource(id);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.d("mingyu", "Could not find the properties file." + e);
			e.printStackTrace();
		}
		return props;
	}
	/**
	 * Only logs the count and the address of each roster entry.
	 */
	public void friendslist(XMPPConnection connection, Roster roster){
		Collection<RosterEntry> entries = roster.getEntries();  
		System.out.println("\n\n" + entries.size() + " buddy(ies):");  
		for(RosterEntry r:entries) {
			Log.i("PH---", "所有的好友列表 =: "+r.getUser());
		}
	}
	/**
	 * Adds a roster entry only when authenticated and none exists yet for the address. The
	 * subscription mode is switched to accept_all first, and the entry uses the full address as
	 * its display name with no groups.
	 */
	public void addXmppFriend(String wifiName) {
		Log.i("PH---", "XmppManage addXmppFriend");
		if (!isAuthenticated()) {
			Logger.d("XmppManager addXmppFriend not authenticated!");
		} else {
			Roster roster = connection.getRoster();
			if (roster != null) {
				Logger.d("XmppManager addXmppFriend sn:"+ wifiName);
				Log.d("hale", "XmppManager addXmppFriend sn:"+wifiName);
				RosterEntry entry = roster.getEntry(wifiName + "@tt.com");
				Log.d("hale", "XmppManager addXmppFriend entry:"+entry);
				if (entry == null ) {
					roster.setSubscriptionMode(SubscriptionMode.accept_all);
					try {
						roster.createEntry(wifiName + "@tt.com", wifiName + "@tt.com", null);
					} catch (NotLoggedInException e) {
						e.printStackTrace();
						Logger.d("XmppManager addXmppFriend NotLoggedInException...");
					} catch (NoResponseException e) {
						e.printStackTrace();
						Logger.d("XmppManager addXmppFriend NoResponseException...");
					} catch (XMPPErrorException e) {
						e.printStackTrace();
						Logger.d("XmppManager addXmppFriend XMPPErrorException...");
					} catch (NotConnectedException e) {
						e.printStackTrace();
						Logger.d("XmppManager addXmppFriend NotConnectedException...");
					}
					// Runs whether or not createEntry succeeded, logging the roster as it now
					// stands.
					friendslist(connection, roster);
				} else {
					Logger.d("XmppManager addXmppFriend sn "  + wifiName + " is already exist!");
				}
			}
		}
	}

	public String getXmppHost() {
		return xmppHost;
	}

	public int getXmppPort() {
		return xmppPort;
	}

	public PacketListener getPacketListener() {
		return this.mPacketListener;
	}

	public void setUserName(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Each non-null connection gets its own ChatManager with mChatManagerListener added. Passing
	 * null keeps the previous chat manager, so send methods may still reach it.
	 */
	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
		if (connection != null) {
			xmppConnChatManager = ChatManager.getInstanceFor(connection);
			xmppConnChatManager.addChatListener(mChatManagerListener);
		}
	}

	public XMPPConnection getConnection() {
		return this.connection;
	}

	public ConnectionListener getConnectionListener() {
		return mConnectionListener;
	}

	/**
	 * Silently drops the packet when not connected.
	 */
	public void sendPacket(Packet packet) {
		if (isConnected()) {
			try {
				connection.sendPacket(packet);
			} catch (NotConnectedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sleeps 500 ms on the calling thread before removal; a null connection or a missing entry
	 * ends in a printed exception.
	 */
	public void removeXmppFriend(String friend){
		try {
			Thread.sleep(500);
			Roster roster = connection.getRoster();
		    RosterEntry entry = roster.getEntry(friend + "@tt.com");
		    roster.removeEntry(entry);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues a connect task followed by a login task.
	 */
	public void connect() {
		Logger.d("XmppManager connect()...");
		submitLoginTask();
	}

	/**
	 * Terminates the connection.
	 */
	public void disconnect() {
		terminateConnect();
	}

	/**
	 * The disconnect is queued, so it runs only after every task queued before it. Listeners are
	 * removed before disconnecting, and runTask is called at the end even when not connected, so
	 * queued tasks behind it still start.
	 */
	private void terminateConnect() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (isConnected()) {
					getConnection().removePacketListener(getPacketListener());
					getConnection().removeConnectionListener(getConnectionListener());
					try {
						getConnection().disconnect();
					} catch (NotConnectedException e) {
						e.printStackTrace();
					}
				}
				runTask();
			}
		};
		addTask(runnable);
	}

	public boolean isAuthenticated() {
		// All three conditions are required; a connected but not yet logged-in session counts as
		// not authenticated.
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	/**
	 * connection is not break down.
	 */
	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/**
	 * Checks only that both preference keys are present.
	 */
	public boolean isRegistered() {
		return PreferencesService.contains("xmpp_username")
				&& PreferencesService.contains("xmpp_password");
	}

	/**
	 * Connect is queued before login so the executor runs them in that order; the notification
	 * handler is captured after both are queued.
	 */
	private void submitLoginTask() {
		Logger.d("XmppManager submitLoginTask()...");
		submitConnectTask();
		addTask(new XmppLoginTask(this));
		mNotificationHandler = mApp.mAcOperation.getHandler();
	}

	/**
	 * Queues connect, then register, then login, in that order.
	 */
	private void submitUnregisterTask() {
		submitRegisterTask();
		addTask(new XmppLoginTask(this));
	}

	private void submitRegisterTask() {
		Logger.d("submitRegisterTask()...");
		submitConnectTask();
		addTask(new XmppRegisterTask(this));
	}

	private void submitConnectTask() {
		Logger.d("submitConnectTask()...");
		addTask(new XmppConnectTask(this));
	}

	/**
	 * On an idle manager, addTask submits connect directly and queues register and login. The
	 * runTask call then submits register at once; the single worker still runs it only after
	 * connect finishes.
	 */
	public void reregisterAccount() {
		removeAccount();
		submitUnregisterTask();
		runTask();
	}

	/**
	 * Starts at most one queued runnable per call. With an empty queue, running stays false, so
	 * the next addTask submits immediately. The tracer is decreased once per call whether or not
	 * anything was started.
	 */
	public void runTask() {
		Logger.d("mingyu", "runTask()...");
		synchronized (mTaskList) {
			running = false;
			futureTask = null;
			if (!mTaskList.isEmpty()) {
				Runnable runnable = mTaskList.get(0);
				mTaskList.remove(0);
				running = true;
				futureTask = mExecutorService.submit(runnable);
				if (futureTask == null) {
					mTaskTracer.decrease();
				}
			}
		}
		mTaskTracer.decrease();
		Logger.d("mingyu", "runTask()...done");
	}

	private void removeAccount() {
		this.username = "";
		this.password = "";
		PreferencesService.setString("xmpp_username", "");
		PreferencesService.setString("xmpp_password", "");
	}

	/**
	 * Submits directly only when nothing is queued and nothing is running; otherwise the runnable
	 * waits until a runTask call takes it.
	 */
	private void addTask(Runnable runnable) {
		Logger.d("XmppManager addTask(runnable)...");
		mTaskTracer.increase();
		synchronized (mTaskList) {
			if (mTaskList.isEmpty() && !running) {
				running = true;
				futureTask = mExecutorService.submit(runnable);
				if (futureTask == null) {
					mTaskTracer.decrease();
				}
			} else {
				mTaskList.add(runnable);
			}
		}
		Logger.d("addTask(runnable)... done");
	}

	/**
	 * Removes the first number queued runnables, or none when fewer are queued: with 2 queued,
	 * dropTask(3) removes nothing.
	 */
	public void dropTask(int number) {
		synchronized (mTaskList) {
			if (mTaskList.size() >= number) {
				for (int i = 0; i < number; i++) {
					mTaskList.remove(0);
					mTaskTracer.decrease();
				}
			}
		}
	}

	/**
	 * A new thread is created only when the current one is null or has finished, so repeated
	 * failures start at most one reconnection attempt at a time.
	 */
	public void startReconnectionThread() {
		synchronized (mReconnectionLock) { // 防止多次被启动
			if (mReconnection == null || !mReconnection.isAlive()) {
				mReconnection = new ReconnectionThread(this);
				mReconnection.setName("Xmpp Reconnection Thread");
				mReconnection.start();
			}
		}
	}

	public Handler getHandler() {
		return mNotificationHandler;
	}

	@Override
	public void instantstaus(ACDataPool data) {
		// check() validates the pool's current serial, local mode and mAcType, not the report's
		// own serial. When it throws, the exception is caught and nothing is copied or announced.
		if (data != null) 
		{
			Logger.d("XMPPManager instantstaus invoked...");
			try {
				check();
				ACDataPool acDataPool = mApp.mAcOperation.getData();
				// The device type is copied only when the report carries one, so an empty type
				// keeps the pool's previous type.
				if (!TextUtils.isEmpty(data.DeviceType)) {
					acDataPool.DeviceType = data.DeviceType;
					acDataPool.AcCurrentType = data.AcCurrentType;
				}
				acDataPool.initialized = true;
				acDataPool.AcSmart = data.AcSmart;
				acDataPool.AcPower = data.AcPower;
				acDataPool.mCurrentModel = AcWorkModel.Remote;
				// -1 marks a field absent from the report: data.sleep of -1 keeps the stored sleep
				// value, while 0 overwrites it.
				if (-1 != data.electricalHeating) {
					acDataPool.electricalHeating = data.electricalHeating;
				}
				if (-1 != data.electricalHeatingReal) {
					acDataPool.electricalHeatingReal = data.electricalHeatingReal;
				}
				if (-1 != data.horizontalWind) {
					acDataPool.horizontalWind = data.horizontalWind;
				}
				if (-1 != data.verticalWind) {
					acDataPool.verticalWind = data.verticalWind;
				}
				if (-1 != data.sleep) {
					acDataPool.sleep = data.sleep;
				}
				if (-1 != data.windSpeed) {
					acDataPool.windSpeed = data.windSpeed;
				}
				acDataPool.AcSn = data.AcSn;
				// The six smart-mode fields come from full reports only for Q1L serials; other
				// devices receive them through reMulityModes.
				if(ACHandling.getDeviceType(ACHandling.getDeviceTypeFromSn(data.AcSn)) == AcType.Q1L){
					Log.i("PH---", "XmppManager Q1L update smart.......");
					acDataPool.windForHuman = data.windForHuman;
					acDataPool.dynamicArea = data.dynamicArea;
					acDataPool.familyMeeting = data.familyMeeting;
					acDataPool.childProtect = data.childProtect;
					acDataPool.nobodyPowerOff = data.nobodyPowerOff;
					acDataPool.sleepForLight = data.sleepForLight;
				}
				acDataPool.temperature = data.temperature;
				acDataPool.temperatureIndoor = data.temperatureIndoor;
				acDataPool.temperatureOutdoor = data.temperatureOutdoor;
				acDataPool.airfresh = data.airfresh;
				acDataPool.humidityIndoor = data.humidityIndoor;
				acDataPool.timingOn = data.timingOn;
				acDataPool.timingOnSetting = data.timingOnSetting;
				acDataPool.timingOff = data.timingOff;
				acDataPool.timingOffSetting = data.timingOffSetting;
				acDataPool.airquality = data.airquality;
				acDataPool.AcCurrentRunModel = data.AcCurrentRunModel;
				acDataPool.childProtectNoteType = data.childProtectNoteType;
				acDataPool.windForHumanButton = data.windForHumanButton;
	            acDataPool.AcCurrentSmartRunModel = data.AcCurrentSmartRunModel;
	            acDataPool.isChildProjectTurnOnNow = data.isChildProjectTurnOnNow;
	            acDataPool.childProjectTime = data.childProjectTime;
	            acDataPool.AutoPMRange = data.AutoPMRange;
	            acDataPool.autoRefresh = data.autoRefresh;
	            acDataPool.StrainerNoticeTime = data.StrainerNoticeTime;
	            acDataPool.StrainerNoticeType = data.StrainerNoticeType;
	            acDataPool.SocVersion = data.SocVersion;
	            acDataPool.StrainerFilterState = data.StrainerFilterState;
	            acDataPool.AcCurrentWorkModel = data.AcCurrentWorkModel;
	            acDataPool.Ac_airPower = data.Ac_airPower;
	            acDataPool.Ac_airquality = data.Ac_airquality;
	            acDataPool.Ac_autoModePower = data.Ac_autoModePower;
	            acDataPool.Ac_filterUsedTime = data.Ac_filterUsedTime;
	            acDataPool.Ac_humidifyPower = data.Ac_humidifyPower;
	            acDataPool.Ac_humidityIndoor = data.Ac_humidityIndoor;
	            acDataPool.Ac_miniShutoffPower = data.Ac_miniShutoffPower;
	            acDataPool.Ac_miniShutoffTime = data.Ac_miniShutoffTime;
	            acDataPool.Ac_plasmaPower = data.Ac_plasmaPower;
	            acDataPool.Ac_sleepModePower = data.Ac_sleepModePower;
	            acDataPool.Ac_temperatureIndoor = data.Ac_temperatureIndoor;
	            acDataPool.Ac_uvSterilizersPower = data.Ac_uvSterilizersPower;
	            acDataPool.Ac_whetherFilterIsOpen = data.Ac_whetherFilterIsOpen;
	            acDataPool.Ac_windSpeed = data.Ac_windSpeed;
	            
	            acDataPool.volumeSwitch = data.volumeSwitch;
				acDataPool.volumeNum = data.volumeNum;
				acDataPool.volumeType = data.volumeType;
				
				// Only box serials copy sBoxStatus; other types keep their previous value.
				if(ACHandling.getDeviceType(ACHandling.getDeviceTypeFromSn(data.AcSn)) == AcType.KZ_BOX){ //盒子的开关和速度信息
	                acDataPool.sBoxStatus = data.sBoxStatus;
	            }
				
				// After every field is copied, one AC_ALL_STATUS_CALL_BACK message tells the
				// handler to refresh.
				if (null != mNotificationHandler) {
					mNotificationHandler.sendEmptyMessage(OperationType.AC_ALL_STATUS_CALL_BACK);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void reportstatus(ACDataPool data) {
		Logger.d("XMPPManager reportstatus invoked...");
		instantstaus(data);
	}

	/**
	 * Each rule throws IllegalArgumentException, which every caller in this class catches to skip
	 * the update.
	 */
	private void check() {
		ACDataPool acDataPool = mApp.mAcOperation.getData();
		if (TextUtils.isEmpty(acDataPool.AcSn)) {
			throw new IllegalArgumentException("XMPPManager check current acsn is null or blank...");
		}
		if (acDataPool.local()) {
			throw new IllegalArgumentException("XMPPManager check donot handle report data when in local control...");
		}
		if (mAcType == AcType.NONE) {
			throw new IllegalArgumentException("XMPPManager check initlized AcType error...");
		}
	}

	@Override
	public void reMulityModes(ACDataPool data) {
		if (data != null) {
			Logger.d("XMPPManager reMulityModes invoked...");
			try {
				check();
				ACDataPool acDataPool = mApp.mAcOperation.getData();
				String acsn = acDataPool.AcSn;
				// Applied only when the report's serial matches the pool's serial
				// case-insensitively; a report for another device is ignored without notification.
				if (!TextUtils.isEmpty(acsn) && acsn.equalsIgnoreCase(data.AcSn)) {
					acDataPool.windForHuman = data.windForHuman;
					acDataPool.dynamicArea = data.dynamicArea;
					acDataPool.familyMeeting = data.familyMeeting;
					acDataPool.childProtect = data.childProtect;
					acDataPool.nobodyPowerOff = data.nobodyPowerOff;
					acDataPool.sleepForLight = data.sleepForLight;

					if (null != mNotificationHandler) {
						mNotificationHandler.sendEmptyMessage(OperationType.AC_ALL_STATUS_CALL_BACK);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void rePeopleAdjust(String people) {
		Logger.d("XMPPManager rePeopleAdjust invoked...");
	    try {
			Log.d("PH---", "XmppManager people=: " + people);
			check();
			ACDataPool acDataPool = mApp.mAcOperation.getData();
			acDataPool.dynamicAreaTargetInfos = people;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reChildrenProtection(String time) {
		Logger.d("XMPPManager reChildrenProtection invoked...");
		try {
			check();
			Message msg = Message.obtain();
			msg.obj = time;
			msg.what = OperationType.AC_CHILD_PROTECTION;
			if (null != mNotificationHandler) {
				mNotificationHandler.sendMessage(msg);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

    @Override
    public void restrainer(Message msg) {
        Logger.d("XMPPManager restrainer invoked...");
        if (null != mNotificationHandler) {
            mNotificationHandler.sendMessage(msg);
        }
    }

    @Override
    public void reAutoAirFresh(Message msg) {
        Logger.d("XMPPManager reAutoAirFresh invoked...");
        if (null != mNotificationHandler) {
            mNotificationHandler.sendMessage(msg);
        }

    }

    @Override
    public void getGroupSwitch(Message msg) {
        if (null != mNotificationHandler) {
            mNotificationHandler.sendMessage(msg);
        }
    }
 
    @Override
    public void getRepeopleadjust(Message msg) {
        if (null != mNotificationHandler) {
            mNotificationHandler.sendMessage(msg);
        }
        
    }

	/**
	 * True only when the roster reports presence type available for the address; any other type
	 * gives false.
	 */
	public boolean getBindUserOnlineInfo(String acSN) {
		Roster roster = connection.getRoster();
		String mString = acSN + "@tt.com";
		Log.d("PH---", "userString=: "+mString);
		Presence presence = roster.getPresence(mString);
		Log.d("PH---", "type =: "+presence.getType());
		boolean isOnline = (presence.getType() == Presence.Type.available);
		return isOnline;
	}
}

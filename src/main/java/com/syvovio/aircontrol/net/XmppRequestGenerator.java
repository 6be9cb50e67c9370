/*
 * Builds the text payloads sent to devices. Orders are serialized with Gson and always carry the
 * saved app user as sender. Smart-socket orders are also Base64 encoded. Status, heartbeat and
 * smart-mode queries are delegated to AcNetDataPackage. Simple IQ notices carry a message type,
 * the target sn and the caller's user.
 */
package com.syvovio.aircontrol.net;

import android.util.Base64;

import com.google.gson.Gson;
import com.syvovio.aircontrol.data.center.AcNetDataPackage;
import com.syvovio.aircontrol.list.SocketXmppOrder;
import com.syvovio.aircontrol.list.XmppIQ;
import com.syvovio.aircontrol.list.XmppOrder;
import com.syvovio.aircontrol.tools.PreferencesService;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 生成发给设备（sn@tt.com）的 JSON 消息。target is always the bare sn; orders carry their code in
 * ordercode. Smart-socket orders are BASE64 coded like the socket's own messages.
 */
public class XmppRequestGenerator {

	private Gson gson = new Gson();

	private AcNetDataPackage mDataPackage = new AcNetDataPackage();

	public String getOrderString(int code, String value, String sn) {
		XmppOrder order = new XmppOrder();
		order.ordercode = code;
		order.ordervalue = value;
		// from is always the saved user, not a caller value, while the sn is passed unchanged as
		// target.
		order.from = PreferencesService.getUser();
		order.target = sn;
		return gson.toJson(order);
	}

	public String getSocketOrderString(int cmd, Object value, String sn) {
		SocketXmppOrder order = new SocketXmppOrder();
		order.ordercode = cmd;
		order.ordervalue = value;
		order.from = PreferencesService.getUser();
		order.target = sn;
		// NO_WRAP keeps the Base64 text on one line. getBytes uses the platform default charset,
		// which is UTF-8 on Android.
		return Base64.encodeToString(gson.toJson(order).getBytes(), Base64.NO_WRAP);
	}

	/** instantstatus, 获取设备当前状态 */
	public String getInstantstatus(String jid, String user) {
		return mDataPackage.getAcStatu(user, StringUtils.parseName(jid), "1281");
	}

	/** getMulityModes, 获取智能模式；from 是已保存的用户名 */
	public String getMultiplyModes(String jid, String user) {
		return mDataPackage.getAcSmartControl();
	}

	/** getGroupSwitch, 心跳 */
	public String getAcStatus(String sn, String user) {
		return mDataPackage.getDeviceListStatu(user, sn);
	}

	public String sendDeviceOffLine(String sn, String user) {
		return getIQ("offline", sn, user);
	}

	public String sendRepeopleadjust(String sn, String user) {
		return getIQ("peopleadjust", sn, user);
	}

	private String getIQ(String msgtype, String sn, String user) {
		XmppIQ iq = new XmppIQ();
		iq.msgtype = msgtype;
		iq.target = sn;
		iq.from = user;
		return gson.toJson(iq);
	}
}

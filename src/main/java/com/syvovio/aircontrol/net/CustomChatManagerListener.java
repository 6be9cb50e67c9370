/*
 * Attaches a message listener to each non-null chat, whether it was created locally or remotely,
 * and hands every incoming message body to one shared ACDataParser. The sender's JID is cut down
 * to its name part and used as the device sn. While binding, a smart-socket sender is parsed at
 * once; otherwise the sender must match the application's remote device list.
 */
package com.syvovio.aircontrol.net;

import android.app.Application;
import android.util.Log;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.list.ACHandling;

import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 监听新建的会话，将设备发来的消息交给 ACDataParser 解析
 */
public class CustomChatManagerListener extends Xmpp implements ChatManagerListener {

	private ACDataParser mAcdataParser;
	private ChiqAcApplication mApp;
	private List<DeviceItem> mRemoteDeviceItems;

	public CustomChatManagerListener(XmppManager xmppManager, Application mApplication) {
		super(xmppManager);
		// One parser per listener, built on the same XmppManager as the base class, serves every
		// chat this listener attaches to.
		this.mAcdataParser = new ACDataParser(xmppManager);
		this.mApp = (ChiqAcApplication) mApplication;
	}

	@Override
	public void chatCreated(final Chat chat, boolean createdLocally) {
		if (chat != null) {
			chat.addMessageListener(new MessageListener() {
				@Override
				public void processMessage(Chat chat, Message message) {
					// The device list is re-read on every message, so each message is matched
					// against the current list, not the one that existed when the chat opened.
					mRemoteDeviceItems = mApp.mAcOperation.getRemoteDeviceList();
					// 消息来自PC端也就是sn 或者是用户的名字
					String from = message.getFrom();
					// parseName keeps only the part of the JID before the @, and that part is
					// treated as the device sn.
					from = StringUtils.parseName(from);
					Log.d("PH---", "消息来自 from = ： " + from);

					// While binding, a smart-socket sender is parsed under the name as received,
					// without the list check; other device types fall through to the list check
					// below.
					if (ChiqAcApplication.get().mAcOperation.isBinding) {
						if (ACHandling.getDeviceType(ACHandling.getDeviceTypeFromSn(from)) == AcType.SMART_SOCKET) {
							mAcdataParser.parse(message.getBody(), from);
							return;
						}
					}

					// Only senders whose sn matches a listed device, ignoring case, are parsed,
					// under the listed sn (the server lower-cases JIDs); all others are logged and
					// dropped.
					for (DeviceItem item : mRemoteDeviceItems) {
						if (item.acsn.equalsIgnoreCase(from)) {
							mAcdataParser.parse(message.getBody(), item.acsn);
							return;
						}
					}

					Log.i("PH---", "CustomChatManagerListener 收到消息设备不在列表，不发送消息");
				}
			});
		}
	}
}

/*
 * Smack ChatManagerListener that attaches a message listener to every chat as it is created,
 * whether it was opened locally or remotely. A device list filled through addToDeviceList, without
 * duplicates ignoring case, and a NetDataAnalyzer set through setDataHandle are held alongside.
 * For each incoming message, the listener takes the sender's name before "@" and walks the device
 * list, comparing it case-insensitively with each entry.
 */
package com.syvovio.aircontrol.net;

import com.syvovio.aircontrol.net.xmpp.XmppHelper;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class TaxiChatManagerListener implements ChatManagerListener {
/***************************************************************************
 * 变量定义
 *
*****************************************************************************/
    private NetDataAnalyzer mNetDataHandle;

    /**
     * Holds no two entries that differ only in case; adding "AB12" after "ab12" leaves one entry.
     */
    private List<String>	mDeviceList;// 绑定List
/***************************************************************************
 * 内部函数
 *
*****************************************************************************/  
    public TaxiChatManagerListener(){
        super();
        mDeviceList = new ArrayList<String>();
    }

/***************************************************************************
 * 接口函数
 *
*****************************************************************************/  
    public void setDataHandle(NetDataAnalyzer aTcpSessionDataHandle) {
        mNetDataHandle = aTcpSessionDataHandle;
    }
    
    /**
     * A linear scan per add rejects any entry equal to aDeviceSn ignoring case.
     */
    public void addToDeviceList(String aDeviceSn) {
    	// check if aDeviceName already exists
    	for (int i = 0; i < mDeviceList.size(); i++) {
    		if (mDeviceList.get(i).equalsIgnoreCase(aDeviceSn)) {
    			return;
    		}
    	}
    	mDeviceList.add(aDeviceSn);
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {  
        chat.addMessageListener(new MessageListener(){
            @Override
            public void processMessage(Chat chat, Message message) {
                // parseName takes the local part of the current connection's user address from
                // XmppHelper's singleton.
                String userName = StringUtils.parseName(XmppHelper.getInstance().getConnection().getUser());
                String fromName = message.getFrom();
                String sInfo = message.getBody();
                // A sender of dev1@host/res gives dev1. A sender with no "@" makes indexOf return
                // -1, and substring then throws StringIndexOutOfBoundsException.
                fromName = fromName.substring(0, fromName.indexOf("@"));
 				for (int i = 0; i < mDeviceList.size(); i++) {
 					fromName.equalsIgnoreCase(mDeviceList.get(i));
 				}
            }
        });
     
    }

}

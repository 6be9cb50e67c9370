/*
 * Streams an SSID and password to a device as a series of tiny multicast datagrams whose
 * destination address carries the data: the second octet is a stage code, the third a running
 * frame number and the fourth the value. configDevice sends five sync frames, then the data
 * length, command, SSID length, password length, security mode, each character and a checksum.
 * Before that, the SSID and password get characters of the serial from setAlgorithm appended, so
 * the serial must be set and hold at least 22 characters or substring throws.
 */
package com.syvovio.aircontrol.fasten;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.aircontrol.tools.Logger;

public class EbusinessUdpHelper extends UDPSender{

	public EbusinessUdpHelper(Context context) {
		super(context);
	}

	@Override
	public void sendFindDevice() {
		Logger.d("EbusinessUdpSender sendFindDevice finished....");
		sendFindDeviceInfo();
	}

	@Override
	public void configDevice() {
		int cSum = 0;
		int intFrameNo = 1;
		// 发送综合控制引导帧  5个
		String sendIp;
		for (int intJ = 0; intJ < 5; intJ++) {
			sendIp = String.format(MulticastSendIp,I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC,intFrameNo,1);
			sendConfigInfo("1", sendIp, 38000);
			intFrameNo += 1;
			cSum += 1;
		}
		// Example: a 24-character serial, SSID "ab" and password "12345678" give a 5-character
		// SSID ("1", "ab", serial characters 20-21) and a 10-character password, so dataLen = 5 +
		// 5 + 10 + 1 = 21.
		String ncSsid = "1"+cSsid+acsn.substring(20, 22);
		String ncPwd = cPwd+acsn.substring(22);
		int dataLen=5+ncSsid.length()+ncPwd.length()+1;
		sendIp = String.format(MulticastSendIp,I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN,intFrameNo,dataLen);
		sendConfigInfo("2", sendIp, 38000);
		intFrameNo += 1;
		cSum += dataLen;

		//发送综合控制命令码
		int cmd=95;
		sendIp = String.format(MulticastSendIp,I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD,intFrameNo,cmd);
		sendConfigInfo("3", sendIp, 38000);
		intFrameNo += 1;
		cSum += cmd;	
		Logger.d("UDPHelper cssid:"+ncSsid);		
		Logger.d("UDPHelper cPwd length:" +ncPwd.length());
		//发送ssid 长度
		int SsidLen=ncSsid.length();
		sendIp = String.format(MulticastSendIp,I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN,intFrameNo,SsidLen);
		sendConfigInfo("4", sendIp, 38000);
		intFrameNo+=1;
		cSum+=SsidLen;

		//发送PWD长度
		int PwdLen=ncPwd.length();
		sendIp = String.format(MulticastSendIp,I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN,intFrameNo,PwdLen);
		sendConfigInfo("44", sendIp, 38000);
		intFrameNo+=1;
		cSum+=PwdLen;
		int SecMod=10;
		sendIp = String.format(MulticastSendIp,I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD,intFrameNo,SecMod);
		sendConfigInfo("444", sendIp, 38000);
		intFrameNo+=1;
		cSum+=SecMod;

		//发送SSID
		char[] Ssid = ncSsid.toCharArray();
		for(int intJ=0;intJ<ncSsid.length();intJ++){
			sendIp = String.format(MulticastSendIp,I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID,intFrameNo,(int)Ssid[intJ]);
			sendConfigInfo("4444", sendIp, 38000);
			intFrameNo += 1;
			cSum += (int)Ssid[intJ];
		}
		//发送PWD
		char[] Pwd = ncPwd.toCharArray();
		if(TextUtils.isEmpty(ncPwd)){
			sendIp = String.format(MulticastSendIp,I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD,intFrameNo,0);
			sendConfigInfo("44444", sendIp, 38000);
			intFrameNo += 1;
			cSum += 0;
		}else {
			for (int intJ = 0; intJ < ncPwd.length(); intJ++) {
				sendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, intFrameNo, (int) Pwd[intJ]);
				sendConfigInfo("44444", sendIp, 38000);
				intFrameNo += 1;
				cSum += (int) Pwd[intJ];
			}
		}
		
		// The checksum is every value sent above, the five sync ones included, summed and reduced
		// to one octet, so any frame added or removed must also change cSum.
		int ChkSum=cSum%256;
		sendIp = String.format(MulticastSendIp,I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM,intFrameNo,ChkSum);
		sendConfigInfo("0", sendIp, 38000);
		intFrameNo += 1;

		Logger.d("EbusinessUdpSender configDevice finished....");
	}
}

/*
 * Sends tenths of a degree rounded to a whole degree as an integer string; for example, 25.5 gives
 * 255 + 5 = 260, which is sent as "260".
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.net.XmppManager;

public class ACEbusinessRemoteGua2Handling extends ACGtPbRemoteHandling {
	public ACEbusinessRemoteGua2Handling(XmppManager xmpp) {
		super(xmpp);
	}

	@Override
	public void setTemputer(float value) {
		// 以0.1度为单位，四舍五入到整度
		int tempValue = (int) (value * 10) + 5;
		// Integer division drops the tenths digit: 25.25 gives 257, and 257 / 10 * 10 = 250.
		tempValue = tempValue / 10 * 10;
		xmpp.sendCommand(mOrderType.Temputer, String.valueOf(tempValue));
	}

}

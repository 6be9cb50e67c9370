/*
 * Turns smart-socket remote-control actions into XMPP socket commands sent through the inherited
 * xmpp field, each tagged with a numeric command code. The six air-conditioner setters first write
 * the new value and a key name into the shared status object reached through ChiqAcApplication's
 * mAcOperation data. They then build a TransferInfraredCode from that object's getters and send it
 * with code 3. The other methods fill a request object from their arguments, or send an empty
 * payload, and each uses its own code.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.list.ACRemoteHandling;
import com.syvovio.aircontrol.net.XmppManager;
import com.syvovio.aircontrol.smartsocket.SocketOrderType;

public class SocketRemoteHandling extends ACRemoteHandling {
	/**
	 * The XmppManager goes to the superclass, and the inherited xmpp field is what every command
	 * method here sends through.
	 */
	public SocketRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}

	@Override
	public void setSocketTemp(float temperature) {
		// Nothing changes and nothing is sent when the new temperature equals the stored one.
		if(temperature != ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temperature){
			// A rise sets key name "06" and a drop sets "07", so the command records the direction
			// of change. For example, stored 24 and new 26 gives "06", and then 26 is stored.
			if(temperature > ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temperature)
				ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.keyName = "06";
			else if(temperature < ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temperature)
				ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.keyName = "07";
			// The stored temperature is overwritten before the message is built, so any getter
			// that reads it sees the new value.
			ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temperature = temperature;
			
			// Name, IR value and both on/off commands all come from the same status object after
			// it has been updated, so the message reflects the state just set.
			SocketOrderType.TransferInfraredCode m = new SocketOrderType.TransferInfraredCode();
			m.name = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getSocketStatus();
			m.value = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getIRCommand();
			m.ac_on = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(true);
			m.ac_off = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(false);
			// Code 3 is the command code that each of the six status setters uses.
			xmpp.sendSocketCommand(3, m);
		}
	}

	@Override
	public void setSocketPower(String powerswitch) {
		// Key name "01" marks a power change. The other setters use "02" to "05" in the same way,
		// and each writes its key before its field and before the message is built.
		ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.keyName = "01";
		ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.powerSwitch = powerswitch;
		SocketOrderType.TransferInfraredCode m = new SocketOrderType.TransferInfraredCode();
		m.name = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getSocketStatus();
		m.value = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getIRCommand();
		m.ac_on = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(true);
		m.ac_off = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(false);
		xmpp.sendSocketCommand(3, m);
	}

	@Override
	public void setSocketWindSpeed(String windspeed) {
		ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.keyName = "03";
		ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.windSpeed = windspeed;
		SocketOrderType.TransferInfraredCode m = new SocketOrderType.TransferInfraredCode();
		m.name = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getSocketStatus();
		m.value = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getIRCommand();
		m.ac_on = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(true);
		m.ac_off = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(false);
		xmpp.sendSocketCommand(3, m);
	}

	@Override
	public void setSocketManualWindDirection(String manualWindDirection) {
		ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.keyName = "04";
		ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.manualWindDirection = manualWindDirection;
		SocketOrderType.TransferInfraredCode m = new SocketOrderType.TransferInfraredCode();
		m.name = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getSocketStatus();
		m.value = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getIRCommand();
		m.ac_on = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(true);
		m.ac_off = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(false);
		xmpp.sendSocketCommand(3, m);
	}

	@Override
	public void setSocketAutoWindDirection(String autoWindDirection) {
		ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.keyName = "05";
		ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.autoWindDirection = autoWindDirection;
		SocketOrderType.TransferInfraredCode m = new SocketOrderType.TransferInfraredCode();
		m.name = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getSocketStatus();
		m.value = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getIRCommand();
		m.ac_on = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(true);
		m.ac_off = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(false);
		xmpp.sendSocketCommand(3, m);
	}

	@Override
	public void setSocketModel(String model) {
		ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.keyName = "02";
		ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.model = model;
		SocketOrderType.TransferInfraredCode m = new SocketOrderType.TransferInfraredCode();
		m.name = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getSocketStatus();
		m.value = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getIRCommand();
		m.ac_on = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(true);
		m.ac_off = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getAcOnCommand(false);
		xmpp.sendSocketCommand(3, m);
	}

	@Override
	public void setSocketName(String device_name, String device_pwd, int modify_type) {
		// The rename request carries the name, the password and the modify type unchanged, and it
		// is sent with code 10.
		SocketOrderType.ModifyDevInfo m = new SocketOrderType.ModifyDevInfo();
		m.modify_type = modify_type;
		m.device_name = device_name;
		m.device_pwd = device_pwd;
		xmpp.sendSocketCommand(10, m);
	}

	@Override
	public void setSocketTimer(int timerID, int action, int period, int hour, int minute) {
		// Timer fields are copied without range checks, so the receiver has to validate hour,
		// minute and period. The request is sent with code 5.
		SocketOrderType.TimerSet m = new SocketOrderType.TimerSet();
		m.timerID = timerID;
		m.action = action;
		m.period = period;
		m.hour = hour;
		m.minute = minute;
		xmpp.sendSocketCommand(5, m);
	}

	@Override
	public void setSocketLed(boolean ledSwitch) {
		SocketOrderType.LedSet m = new SocketOrderType.LedSet();
		// The LED switch is sent as a number rather than a boolean: true becomes 5 and false
		// becomes 4.
		if(ledSwitch){
			m.value = 5;
		}else{
			m.value = 4;
		}
		xmpp.sendSocketCommand(12, m);
	}

	@Override
	public void querySocketLedStatus() {
		// Queries carry an empty string as payload. Only the command code tells them apart: 15 for
		// LED status, 6 for socket status and 9 for socket info.
		xmpp.sendSocketCommand(15, "");
	}

	@Override
	public void querySocketStatus() {
		xmpp.sendSocketCommand(6, "");
	}

	@Override
	public void querySocketInfo() {
		xmpp.sendSocketCommand(9, "");
	}

	@Override
	public void requestSocketMatch(String sn) {
		// Matching uses the three-argument overload, which adds the socket serial number sn to
		// code 1 and an empty payload.
		xmpp.sendSocketCommand(1, "",sn);
	}
	
	@Override
	public void setOrQueryIRCode(int setOrQuery, int index, int ircode_len, String ircode) {
		// One message type serves both directions. setOrQuery goes into type and chooses between
		// setting and querying the IR code at index. The request is sent with code 11.
		SocketOrderType.SetOrQueryIRCode m = new SocketOrderType.SetOrQueryIRCode();
		m.index = index;
		m.type = setOrQuery;
		m.ircode_len = ircode_len;
		m.ircode = ircode;
		xmpp.sendSocketCommand(11, m);
	}
}

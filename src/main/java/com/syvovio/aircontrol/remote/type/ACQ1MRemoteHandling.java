/*
 * Handler with voice control. The voice switch and volume are sent under OrderType constants as
 * decimal strings, so 5 becomes "5". Its settings file is q1m_setting.json, and its timers behave
 * as in ACRemoteWithoutSmart.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.data.center.OrderType;
import com.syvovio.aircontrol.net.XmppManager;

public class ACQ1MRemoteHandling extends ACRemoteWithoutSmart {

    public ACQ1MRemoteHandling(XmppManager xmpp) {
        super(xmpp);
    }

    @Override
    public String getSystemSettingJson() {
        return "q1m_setting.json";
    }

    @Override
    public void setVoiceSwitch(int voiceStatus) {
        xmpp.sendCommand(OrderType.VoiceSwitch, voiceStatus + "");
    }

    @Override
    public void setVoiceVolume(int voiceVolume) {
        xmpp.sendCommand(OrderType.VoiceVolume, voiceVolume + "");
    }
}

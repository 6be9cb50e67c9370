/*
 * Observer that receives Smack XMPP Presence packets when a panel's status changes.
 */
package com.syvovio.aircontrol.operation;

import org.jivesoftware.smack.packet.Presence;

public interface AcStatusObserver {

    /**
     * Panel接收到状态消息
     * */
    void presenceChanged(Presence presence);
}

/*
 * Callbacks a device-list listener receives: completion or emptiness of the list, the user's GPS
 * info, and per-serial-number events for naming, init, removal and XMPP presence.
 */
package com.syvovio.aircontrol.operation;

import com.syvovio.aircontrol.data.model.ResponseGpsInfo;

/**
 * 空调设备列表监听器
 */
public interface AcDeviceListObersver {

    void deviceListFinished();

    void userGps(ResponseGpsInfo mGpsInfo);

    void refreshAcName(String sn);

    /**
     * 设备数目为0
     * */
    void isEmpty();

    void init(String sn);

    void ippDeviceRemove(String sn);

    void xmppPresenceOnline(String sn);

    void xmppPresenceOff(String sn);
}

/*
 * Implements every AcDeviceListObersver callback as a method that returns without doing anything.
 * A listener can extend this class and override only the events it cares about, instead of
 * implementing the whole interface.
 */
package com.syvovio.aircontrol.operation;

import com.syvovio.aircontrol.data.model.ResponseGpsInfo;

public class AcDeviceListOberverAdapter implements AcDeviceListObersver{

    @Override
    public void deviceListFinished() {

    }

    @Override
    public void userGps(ResponseGpsInfo mGpsInfo) {

    }

    @Override
    public void refreshAcName(String sn) {

    }

    @Override
    public void isEmpty() {

    }

    @Override
    public void init(String sn) {

    }

    @Override
    public void ippDeviceRemove(String sn) {

    }

    @Override
    public void xmppPresenceOnline(String sn) {

    }

    @Override
    public void xmppPresenceOff(String sn) {

    }
}

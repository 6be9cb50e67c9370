/*
 * A mutable holder that pairs a device's serial number, nickname and type string with its
 * AcWorkModel.
 */
package com.syvovio.aircontrol.list;

import com.syvovio.aircontrol.data.center.AcWorkModel;

public class SN2WorkModel {
    public String sn;
    public String nickName;
    public String deviceType;
    public AcWorkModel workModel;
}

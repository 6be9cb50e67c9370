/*
 * Wraps the bound-device reply; its static mModelType is ModelType.GetBindDevice, and every
 * instance shares that one value.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;
import com.syvovio.aircontrol.data.center.ModelType;

public class FetchBindDevices extends ModelBase{
	public static int mModelType = ModelType.GetBindDevice;
	public ResponseBindDevicesObject server;
}

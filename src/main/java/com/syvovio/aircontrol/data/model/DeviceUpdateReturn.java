/*
 * Declares no fields and no methods, so it carries no data of its own.
 */
package com.syvovio.aircontrol.data.model;

public class DeviceUpdateReturn {
}

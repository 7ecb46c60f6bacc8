/*
 * Plain holder of device and user strings, all public and null until assigned.
 */
package com.garrerel.core;

public class TRF_DEVICE {
	public String imei, os, xid, uniqueDeviceId, city,emailId,manufacturer;

}

package com.elvalio.kit.sensors.device;

import android.content.Context;

import java.util.ArrayList;

/**
 * The devices sensor data can come from, walked with getFirstDevice/getNextDevice (null at the
 * end). Only the phone's own GPS is available here: heart belts have no device.
 */
public class DeviceList {

	private ArrayList<ElvalioDeviceInterface> devices = new ArrayList<ElvalioDeviceInterface>();
	private int cursor;

	public DeviceList(Context context) {
		devices.add(new AndroidDevice(context));
	}

	public ElvalioDeviceInterface getFirstDevice() {
		cursor = 0;
		return getNextDevice();
	}

	public ElvalioDeviceInterface getNextDevice() {
		return (cursor < devices.size()) ? devices.get(cursor++) : null;
	}
}
